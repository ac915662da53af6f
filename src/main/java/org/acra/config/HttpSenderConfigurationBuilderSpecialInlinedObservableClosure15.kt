/*
 * Holds a nullable Map for the builder and, after each assignment, clears one bit of its
 * _defaultsBitField0; building it with an initial value leaves the bit set.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package org.acra.config

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class HttpSenderConfigurationBuilderSpecialInlinedObservableClosure15(initial: Map<*, *>?, private val builder: HttpSenderConfigurationBuilder) :
    ObservableProperty<Map<*, *>?>(initial) {
    override fun afterChange(
      property: KProperty<*>,
      oldValue: Map<*, *>?,
      newValue: Map<*, *>?
    ) {
      // Only bit 15 changes: 0xFFFF becomes 0x7FFF, and every other bit keeps its value.
      builder._defaultsBitField0 = builder._defaultsBitField0 and 0x8000.inv()
    }
  }
