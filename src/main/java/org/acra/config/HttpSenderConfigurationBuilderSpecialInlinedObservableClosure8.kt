/*
 * Keeps a nullable Class reference for the builder and, after every assignment, clears one bit of
 * its _defaultsBitField0, the field the other holders here also update.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package org.acra.config

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class HttpSenderConfigurationBuilderSpecialInlinedObservableClosure8(initial: Class<*>?, private val builder: HttpSenderConfigurationBuilder) :
    ObservableProperty<Class<*>?>(initial) {
    override fun afterChange(
      property: KProperty<*>,
      oldValue: Class<*>?,
      newValue: Class<*>?
    ) {
      // Bit 8 is the only one cleared: 0x1FF becomes 0xFF, leaving the bits owned by other holders
      // as they were.
      builder._defaultsBitField0 = builder._defaultsBitField0 and 0x100.inv()
    }
  }
