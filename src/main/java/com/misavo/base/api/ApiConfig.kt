package com.misavo.base.api

/**
 * The application's API client, as the screens receive it.
 */
interface ApiConfig
