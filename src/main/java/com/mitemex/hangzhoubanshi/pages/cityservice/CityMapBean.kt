/*
 * Declares an empty class with no fields or members.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

class CityMapBean
