package com.mitemex.hangzhoubanshi;

import com.mitemex.hangzhoubanshi.network.ServerUrl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mitemex.hangzhoubanshi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hzydbs";
  public static final int VERSION_CODE = 91;
  public static final String VERSION_NAME = "4.0.5";
  public static final String BASE_URL = ServerUrl.of("https://app.citybrain.hangzhou.gov.cn/");
  public static final String NEWS_URL = ServerUrl.of("https://news.citybrain.hangzhou.gov.cn/");
  public static final String USERSPACE_URL = ServerUrl.of("https://app.citybrain.hangzhou.gov.cn/");
}
