/*
 * Joins key=value pairs with & in the order they are appended, without URL-encoding the values.
 */
package com.solnovik.toreba.data

/**
 * Handles formatting a query string
 */
class QueryBuilder {

    private var query = ""

    fun append(key: FieldKeys, value: String) : QueryBuilder {

        // For example, appending a=1 and then b=2 gives "a=1&b=2".
        query += if(query.isEmpty()) {
            "$key=$value"
        }else {
            "&$key=$value"
        }

        return this
    }

    fun build() : String {
        return query
    }

    override fun toString(): String {
        return query
    }
}
