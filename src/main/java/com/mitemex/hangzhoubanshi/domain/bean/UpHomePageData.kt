/*
 * Empty class with no properties or methods, so instances hold no data.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class UpHomePageData
