// Stand-in for Paper's entities; a player prints and keeps what they see.
package org.bukkit.entity

import java.util.UUID
import net.kyori.adventure.text.Component

enum class EntityType { PLAYER, ZOMBIE }

open class LivingEntity(val type: EntityType) {
  var killer: Player? = null
}

class Player(val name: String) : LivingEntity(EntityType.PLAYER) {
  val id: UUID = UUID.nameUUIDFromBytes(name.toByteArray())
  val player = this
  val playerProfile = this
  val seen = mutableListOf<String>()

  /**
   * Records the colour as a message, unlike Paper, which only renames.
   */
  fun displayName(text: Component?) = sendMessage("name ${text?.color()?.asHexString()}")

  fun playerListName(text: Component?) = sendMessage("list name ${text?.color()?.asHexString()}")

  fun sendMessage(message: String) {
    println("$name: $message")
    seen += message
  }
}
