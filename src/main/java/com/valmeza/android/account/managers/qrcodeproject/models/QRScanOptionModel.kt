/*
 * A Serializable holder that pairs a scan option's integer id with its name; both fields are
 * private.
 */
package com.valmeza.android.account.managers.qrcodeproject.models

import java.io.Serializable

class QRScanOptionModel(optionId: Int, SacnOptionName: String):Serializable {
    private var optionId: Int = optionId
    private var optionName: String = SacnOptionName
}
