/*
 * Converts Metadata to and from a JSON object for Gson through four primitive properties holding
 * name, value, action and type. Reading is lenient: a missing or non-primitive property falls back
 * to a default instead of failing.
 */
package com.renvovo.idscan.bento.enterprice

import com.renvovo.idscan.bento.enterprice.journey.Action
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import strings.Q

class MetaDataAdapter : JsonDeserializer<Metadata>, JsonSerializer<Metadata> {

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): Metadata {

        // A missing key, a non-primitive value or a null json all yield the same Q.a default; a
        // json that is not an object makes asJsonObject throw IllegalStateException.
        val name = json?.asJsonObject?.get(Q.a(16041))?.takeIf { it.isJsonPrimitive }?.asString
                ?: Q.a(16042)

        val value = json?.asJsonObject?.get(Q.a(16043))?.takeIf { it.isJsonPrimitive }?.asString
                ?: Q.a(16042)

        val actionString =
            json?.asJsonObject?.get(Q.a(16044))?.takeIf { it.isJsonPrimitive }?.asString
        // An absent action, or a null result from parseAction, becomes Action.Unknown.
        val action = actionString?.let { parseAction(it) } ?: Action.Unknown

        val rawType = json?.asJsonObject?.get(Q.a(16045))?.takeIf { it.isJsonPrimitive }?.asString
        // rawType is null when the key is missing or not primitive, and getEnumByString receives
        // that null as is.
        val type = Metadata.Type.getEnumByString(rawType)

        return Metadata(name, value, action, type)
    }

    override fun serialize(src: Metadata, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonObject().apply {
            addProperty(Q.a(16049), src.name)
            addProperty(Q.a(16050), src.value)
            // Writes step.rawAction and type.value rather than the Action and Type objects
            // themselves.
            addProperty(Q.a(16051), src.step.rawAction)
            addProperty(Q.a(16052), src.type.value)
        }
    }

}
