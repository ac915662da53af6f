/*
 * Stores a nullable Boolean for the builder; each assignment, even one that writes the current
 * value again, clears one bit in its _defaultsBitField0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package org.acra.config

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class HttpSenderConfigurationBuilderSpecialInlinedObservableClosure7(initial: Boolean?, private val builder: HttpSenderConfigurationBuilder) :
    ObservableProperty<Boolean?>(initial) {
    override fun afterChange(
      property: KProperty<*>,
      oldValue: Boolean?,
      newValue: Boolean?
    ) {
      // Clearing bit 7 turns 0xFF into 0x7F; the other bits of the field are untouched.
      builder._defaultsBitField0 = builder._defaultsBitField0 and 0x80.inv()
    }
  }
