/*
 * Backs a nullable List property of the builder: every assignment, including null or an equal
 * value, clears one bit in the builder's shared _defaultsBitField0 after storing it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package org.acra.config

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class HttpSenderConfigurationBuilderSpecialInlinedObservableClosure14(initial: List<*>?, private val builder: HttpSenderConfigurationBuilder) :
    ObservableProperty<List<*>?>(initial) {
    override fun afterChange(
      property: KProperty<*>,
      oldValue: List<*>?,
      newValue: List<*>?
    ) {
      // AND with the inverse mask clears bit 14 only, so a field of 0xFFFF becomes 0xBFFF.
      builder._defaultsBitField0 = builder._defaultsBitField0 and 0x4000.inv()
    }
  }
