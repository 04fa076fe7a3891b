package com.sysaro.sistema.ui.common

/**
 * Shared contract so screens can use either unread-count button interchangeably.
 */
interface UnreadButton {
    fun setButtonText(text: CharSequence)
    fun setOnClickListener(listener: () -> Unit)
    fun setUnreadCount(unread: Long)
}
