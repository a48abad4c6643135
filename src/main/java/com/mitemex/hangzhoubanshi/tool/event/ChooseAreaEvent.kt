/*
 * Serializable pair of a nullable area id and area name.
 */
package com.mitemex.hangzhoubanshi.tool.event

import java.io.Serializable

class ChooseAreaEvent(var areaId: String?, var areaName: String?): Serializable
