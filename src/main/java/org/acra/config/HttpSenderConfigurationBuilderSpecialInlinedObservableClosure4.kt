/*
 * Keeps a nullable HttpSender.Method for the builder; after any assignment it clears one bit of
 * _defaultsBitField0, which the other property holders shown here write as well.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package org.acra.config

import org.acra.sender.HttpSender
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class HttpSenderConfigurationBuilderSpecialInlinedObservableClosure4(initial: HttpSender.Method?, private val builder: HttpSenderConfigurationBuilder) :
    ObservableProperty<HttpSender.Method?>(initial) {
    override fun afterChange(
      property: KProperty<*>,
      oldValue: HttpSender.Method?,
      newValue: HttpSender.Method?
    ) {
      // Each holder shown here owns a different bit of the field, so clearing bit 4 turns 0x30
      // into 0x20 without disturbing the bit kept for another property.
      builder._defaultsBitField0 = builder._defaultsBitField0 and 0x10.inv()
    }
  }
