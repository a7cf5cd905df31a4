package com.misavo.converter.api

import com.misavo.base.api.ApiConfig

/**
 * The app calls no server, so its client holds nothing.
 */
class AppApiClient : ApiConfig
