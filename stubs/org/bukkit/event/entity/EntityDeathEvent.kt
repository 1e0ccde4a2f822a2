// Stand-in for Paper's death event.
package org.bukkit.event.entity

import org.bukkit.entity.LivingEntity

class EntityDeathEvent(val entity: LivingEntity)
