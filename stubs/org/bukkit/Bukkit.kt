// Stand-in for the Paper server: start() loads the plug-in from plugin.yml; main is its console.
package org.bukkit

import java.util.UUID
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.plugin.java.JavaPlugin

object Bukkit {
  private class Task(val run: Runnable, var due: Long, val period: Long)

  private val players = mutableMapOf<String, Player>()
  private val listeners = mutableListOf<Listener>()
  private val tasks = mutableListOf<Task>()

  fun start(): JavaPlugin {
    players.clear()
    listeners.clear()
    tasks.clear()
    val main = Regex("main: (\\S+)").find(javaClass.getResource("/plugin.yml")!!.readText())!!
    val plugin = Class.forName(main.groupValues[1]).getConstructor().newInstance() as JavaPlugin
    plugin.onEnable()
    return plugin
  }

  fun getPluginManager() = this

  fun getScheduler() = this

  fun getPlayer(id: UUID) = players.values.find { it.id == id }

  fun registerEvents(listener: Listener, plugin: JavaPlugin) = listeners.add(listener)

  /**
   * Returns the list's add result, unlike Bukkit, which returns a BukkitTask.
   */
  fun runTaskTimer(plugin: JavaPlugin, task: Runnable, delay: Long, period: Long) =
    tasks.add(Task(task, delay, period))

  fun callEvent(event: Any) = listeners.forEach { l ->
    l.javaClass.declaredMethods.filter {
      it.isAnnotationPresent(EventHandler::class.java) && it.parameterTypes[0].isInstance(event)
    }.forEach { it.isAccessible = true; it.invoke(l, event) }
  }

  fun join(name: String) = Player(name).also { players[name] = it; callEvent(PlayerJoinEvent(it)) }

  /**
   * Removes the player without any quit event, unlike Paper, which calls PlayerQuitEvent.
   */
  fun quit(name: String) = players.remove(name)

  fun death(victim: String, killer: String?) {
    val entity = players[victim] ?: LivingEntity(EntityType.ZOMBIE)
    entity.killer = players[killer]
    callEvent(EntityDeathEvent(entity))
  }

  fun ticks(count: Int) = repeat(count) {
    for (t in tasks) if (--t.due == 0L) {
      t.due = t.period
      t.run.run()
    }
  }
}

fun main() {
  val plugin = Bukkit.start()
  for (line in generateSequence(::readLine)) {
    val a = line.split(" ")
    when (a[0]) {
      "join" -> Bukkit.join(a[1])
      "quit" -> Bukkit.quit(a[1])
      "death" -> Bukkit.death(a[1], a.getOrNull(2))
      "wait" -> Bukkit.ticks(a[1].toInt())
    }
  }
  plugin.onDisable()
}
