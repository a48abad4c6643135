package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * An entry of the user's license list.
 */
class MineBean : Serializable
