package dev.melvivel.codegen.api

import java.util.LinkedHashMap
import java.util.ServiceLoader

/**
 * Registry for code generators. Providers are loaded via ServiceLoader or
 * added with [register].
 */
object CodeGenRegistry {

    private val byId = LinkedHashMap<String, KumlCodeGeneratorProvider>()

    /** Register a provider, keyed by its generator's [KumlCodeGenerator.id]. */
    fun register(provider: KumlCodeGeneratorProvider) {
        // A later provider with the same id replaces the earlier one.
        byId[provider.generator().id] = provider
    }

    /**
     * Null when no provider has this id.
     */
    fun get(id: String): KumlCodeGenerator? = byId[id]?.generator()

    fun names(): List<String> = byId.keys.toList().sorted()

    fun clear() { byId.clear() }

    /** Load all [KumlCodeGeneratorProvider]s from the classpath via ServiceLoader. */
    fun loadFromClasspath() {
        val loader = ServiceLoader.load(KumlCodeGeneratorProvider::class.java)
        for (provider in loader) {
            // Existing entries are kept; a classpath provider with a matching id replaces them.
            register(provider)
        }
    }
}
