/*
 * Immutable record of one staff account: id, login name, display name and role.
 */
package com.pribedex.savtiginfiyat

data class StaffUser(val id: Int, val username: String, val displayName: String, val role: String)
