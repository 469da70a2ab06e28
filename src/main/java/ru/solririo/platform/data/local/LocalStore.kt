/*
 * Persists values as JSON files in an app-private directory, one file per key, using Moshi with
 * Kotlin reflection for both single objects and lists. Writers and readers share the same
 * key-to-file mapping, so a value saved under a key is read back by the matching load call with
 * the same class. Write and delete errors are swallowed silently, while reads report a missing
 * file or any failure as null.
 */
package ru.solririo.platform.data.local

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okio.buffer
import okio.sink
import okio.source
import java.io.File

class LocalStore(context: Context) {

    private val dir: File = File(context.filesDir, "ekstra-local").apply { mkdirs() }
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * Slashes become underscores, so key "a/b" is stored as "a_b.json" directly inside the store
     * directory.
     */
    private fun file(key: String) = File(dir, "${key.replace("/", "_")}.json")

    fun <T> save(key: String, value: T, clazz: Class<T>) {
        runCatching {
            val adapter = moshi.adapter(clazz)
            file(key).sink().buffer().use { sink -> sink.writeUtf8(adapter.toJson(value)) }
        }
    }

    fun <T : Any> saveList(key: String, list: List<T>, elementType: Class<T>) {
        runCatching {
            // Lists need a parameterized List<elementType> adapter, because a plain Class cannot
            // carry the element type past erasure.
            val adapter: JsonAdapter<List<T>> =
                moshi.adapter(Types.newParameterizedType(List::class.java, elementType))
            file(key).sink().buffer().use { sink -> sink.writeUtf8(adapter.toJson(list)) }
        }
    }

    fun <T : Any> load(key: String, clazz: Class<T>): T? {
        val f = file(key)
        if (!f.exists()) return null
        return runCatching {
            val adapter = moshi.adapter(clazz)
            f.source().buffer().use { source -> adapter.fromJson(source) }
        }.getOrNull()
    }

    fun <T : Any> loadList(key: String, elementType: Class<T>): List<T>? {
        val f = file(key)
        if (!f.exists()) return null
        return runCatching {
            val adapter: JsonAdapter<List<T>> =
                moshi.adapter(Types.newParameterizedType(List::class.java, elementType))
            f.source().buffer().use { source -> adapter.fromJson(source) }
        }.getOrNull()
    }

    fun delete(key: String) {
        runCatching { file(key).delete() }
    }
}
