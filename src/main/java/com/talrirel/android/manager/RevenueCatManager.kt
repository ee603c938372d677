package com.talrirel.android.manager

import android.content.Context
import com.talrirel.android.data.dataStore.flowString
import com.talrirel.android.data.dataStore.saveString
import com.revenuecat.purchases.Purchases
import kotlinx.coroutines.flow.firstOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object RevenueCatManager : KoinComponent {

    private const val USER_ID_ATTRIBUTE_KEY = "talrirel_user_id"
    private val context: Context by inject()

    /**
     * Update user_id attribute with current user ID using native RevenueCat format
     * Format: {[user_id_1,user_id_2,...]} for list input
     * @param userId The user ID to add to the list
     */
    suspend fun updateUserIdAttribute(userId: Long) {
        try {
            // Get current user IDs
            val currentUserIds = getUserIds().toMutableList()

            // Add new user ID if not already exists
            if (!currentUserIds.contains(userId)) {
                // IDs stay in first-seen order. A duplicate causes no write, but the attribute is
                // still sent.
                currentUserIds.add(userId)
                // Save updated list
                saveUserIds(currentUserIds)
            }

            // Convert to RevenueCat list input format: {[userId1,userId2,...]}
            val userIdsString = formatUserIdsForRevenueCat(currentUserIds)

            Purchases.sharedInstance.setAttributes(
                mapOf(USER_ID_ATTRIBUTE_KEY to userIdsString)
            )
        } catch (e: Exception) {
            // Any failure above, including in storage, sends only this one ID and drops the
            // earlier IDs from the attribute. Errors from this fallback are swallowed.
            handleError(userId, e)
        }
    }

    /**
     * Get current saved user IDs from DataStore; an unparsable value yields an empty list
     */
    private suspend fun getUserIds(): List<Long> {
        val userIdsString = context.flowString("revenuecat_user_ids").firstOrNull() ?: ""
        return if (userIdsString.isEmpty()) {
            emptyList()
        } else {
            try {
                userIdsString.split(",").map { it.trim().toLong() }.toList()
            } catch (e: Exception) {
                // A single entry that is not a number discards the whole stored list, so the next
                // save overwrites it with just the new ID.
                emptyList()
            }
        }
    }

    /**
     * Save user IDs to DataStore
     */
    private suspend fun saveUserIds(userIds: List<Long>) {
        // Stored as "12,34", the comma form that getUserIds splits.
        context.saveString("revenuecat_user_ids", userIds.joinToString(","))
    }

    /**
     * Format user IDs list for RevenueCat list input
     * Output: {[userId1,userId2,userId3]}
     */
    private fun formatUserIdsForRevenueCat(userIds: List<Long>): String {
        // For example, [12, 34] becomes "{[12,34]}".
        return "{[${userIds.joinToString(",")}]}"
    }

    /**
     * Handle error - fallback to simple format
     */
    private fun handleError(userId: Long, error: Exception) {
        try {
            val userIdsString = "{[$userId]}"
            Purchases.sharedInstance.setAttributes(
                mapOf(USER_ID_ATTRIBUTE_KEY to userIdsString)
            )
        } catch (_: Exception) {
        }
    }
}
