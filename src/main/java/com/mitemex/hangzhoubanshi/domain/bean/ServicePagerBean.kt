package com.mitemex.hangzhoubanshi.domain.bean

/**
 * An entry of the service pages kept in HomeData.workdata.
 */
class ServicePagerBean
