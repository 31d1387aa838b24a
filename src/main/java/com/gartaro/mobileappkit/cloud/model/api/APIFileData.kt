/*
 * Describes one stored file as the server sends it: identity, dates, version, checksum, size,
 * sharing and removal flags, its type and its owner. APIFileArrayResponse and APIFileResponse both
 * carry it, and it nests APIFileType and APIUser.
 */
package com.gartaro.mobileappkit.cloud.model.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection, so the non-null Kotlin types are not checked when a
 * key is missing; the dates stay as unparsed strings.
 */
@Keep
data class APIFileData(
    @SerializedName("_id") val id: String,
    @SerializedName("description") val description: String,
    @SerializedName("createdDate") val createdDate: String,
    @SerializedName("updatedDate") val updatedDate: String,
    @SerializedName("version") val version: Long,
    @SerializedName("checksum") val checksum: String,
    @SerializedName("ownerUid") val ownerUid: String,
    @SerializedName("isReferenced") val isReferenced: Boolean,
    @SerializedName("isShared") val isShared: Boolean,
    @SerializedName("removable") val removable: Boolean,
    @SerializedName("isRemove") val isRemove: Boolean,
    @SerializedName("removeDate") val removeDate: String,
    @SerializedName("fileSize") val fileSize: Long,
    @SerializedName("publicUrl") val publicUrl: String,
    @SerializedName("uid") val uid: String,
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: APIFileType,
    @SerializedName("sharedTo") val sharedTo: List<APIUser>,
    @SerializedName("owner") val owner: APIUser,
    @SerializedName("isMine") val isMine: Boolean)
