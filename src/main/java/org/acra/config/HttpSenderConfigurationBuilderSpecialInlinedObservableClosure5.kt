/*
 * Holds a nullable Int for the builder and clears one bit of its _defaultsBitField0 every time a
 * value is set.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package org.acra.config

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class HttpSenderConfigurationBuilderSpecialInlinedObservableClosure5(initial: Int?, private val builder: HttpSenderConfigurationBuilder) :
    ObservableProperty<Int?>(initial) {
    override fun afterChange(
      property: KProperty<*>,
      oldValue: Int?,
      newValue: Int?
    ) {
      // Only bit 5 is dropped: 0x3F becomes 0x1F, and setting the same number again changes
      // nothing further.
      builder._defaultsBitField0 = builder._defaultsBitField0 and 0x20.inv()
    }
  }
