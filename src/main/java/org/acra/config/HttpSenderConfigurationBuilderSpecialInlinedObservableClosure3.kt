/*
 * Stores a nullable String for the builder and clears one bit of its _defaultsBitField0 whenever
 * the value is assigned, even when it is assigned null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package org.acra.config

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class HttpSenderConfigurationBuilderSpecialInlinedObservableClosure3(initial: String?, private val builder: HttpSenderConfigurationBuilder) :
    ObservableProperty<String?>(initial) {
    override fun afterChange(
      property: KProperty<*>,
      oldValue: String?,
      newValue: String?
    ) {
      // Clears bit 3 only: a low nibble of 0xF becomes 0x7; a field where that bit is already
      // clear is left unchanged.
      builder._defaultsBitField0 = builder._defaultsBitField0 and 0x8.inv()
    }
  }
