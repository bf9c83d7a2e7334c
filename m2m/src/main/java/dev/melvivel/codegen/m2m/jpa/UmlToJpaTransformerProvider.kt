package dev.melvivel.codegen.m2m.jpa

import dev.melvivel.codegen.m2m.KumlTransformerProvider

/**
 * [KumlTransformerProvider] that includes [UmlToJpaTransformer] in the transformer catalogue.
 */
public class UmlToJpaTransformerProvider : KumlTransformerProvider {

    /**
     * Each call returns a new instance, typed as the concrete transformer class.
     */
    override fun transformer(): UmlToJpaTransformer = UmlToJpaTransformer()
}
