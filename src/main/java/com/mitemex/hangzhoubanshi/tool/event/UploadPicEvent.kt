package com.mitemex.hangzhoubanshi.tool.event

/**
 * Result of a picture upload. urls holds the uploaded addresses (";" between several), activity
 * the tag of the screen that started the upload, requestCode the code it gave.
 */
class UploadPicEvent(var success: Boolean, var urls: String?, var activity: String?, var requestCode: Int)
