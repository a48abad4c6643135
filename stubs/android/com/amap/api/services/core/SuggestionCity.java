// Stand-in for AMap's search SDK class com.amap.api.services.core.SuggestionCity (the served jar needs AMap's
// servers): a city a search suggests when the keyword names one. The project only holds the list.
package com.amap.api.services.core;

public class SuggestionCity {
}
