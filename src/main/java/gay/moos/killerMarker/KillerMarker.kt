/*
 * Marks players who kill other players by coloring their display and tab-list names red, then
 * clears the mark after a set number of hours. Each mark is an empty file under
 * ./KillerMarker/MarkedPlayers named by the killer's UUID, and its last-modified time is when the
 * mark started. Kills create or refresh that file, joins reapply the red name from it, and a
 * repeating task deletes files older than the setting in settings.txt, turning online players'
 * names white.
 */
package gay.moos.killerMarker

import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.UUID
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.TextColor
import org.bukkit.Bukkit
import org.bukkit.entity.EntityType
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.plugin.java.JavaPlugin

class KillerMarker : JavaPlugin(), Listener {
  override fun onEnable() {
    // The default folders and settings are written only when the top folder is missing, so files
    // deleted inside an existing folder are not recreated.
    val saveFolder = File("./KillerMarker")
    if (!saveFolder.exists()) {
      saveFolder.mkdir()
      File("./KillerMarker/MarkedPlayers").mkdir()
      val settingsFile = File("./KillerMarker/settings.txt")
      settingsFile.createNewFile()
      settingsFile.writeText("ResetTimeInHours: 1")
    }

    Bukkit.getPluginManager().registerEvents(this, this)
    // At 20 ticks per second, the first check runs after 90 seconds and then every 60 seconds.
    Bukkit.getScheduler().runTaskTimer(this, checkMarkedPlayerFiles(), 1800, 1200)
  }

  override fun onDisable() {
  }

  @EventHandler
  fun onKill(event: EntityDeathEvent) {
    val victim = event.entity
    val killer = event.entity.killer

    if (victim.type == EntityType.PLAYER && killer != null && killer.type == EntityType.PLAYER) {
      val newName = Component.text(killer.name).color(TextColor.color(255, 25, 25))
      killer.displayName(newName)
      killer.playerListName(newName)

      // Recreating the mark file refreshes its timestamp, restarting the reset timer
      val playerMarkFile = File("./KillerMarker/MarkedPlayers/${killer.player?.playerProfile?.id}")
      if (playerMarkFile.exists()) {
        playerMarkFile.delete()
      } else {
        killer.sendMessage("[KillerMarker] You are now marked as a killer!")
      }
      playerMarkFile.createNewFile()
      logger.info("${killer.name} got marked!")
    }
  }

  @EventHandler
  private fun onPlayerJoin(event: PlayerJoinEvent) {
    if (File("./KillerMarker/MarkedPlayers/" + event.player.playerProfile.id).exists()) {
      val newName = Component.text(event.player.name).color(TextColor.color(255, 25, 25))
      event.player.displayName(newName)
      event.player.playerListName(newName)
      event.player.sendMessage("[KillerMarker] You are still marked as a killer!")
    }
  }

  private fun checkMarkedPlayerFiles(): Runnable {
    return Runnable {
      logger.info("Checking marked players...")
      // The file must read "ResetTimeInHours: <n>"; for example, "ResetTimeInHours: 3\n" becomes
      // 3, while any other text makes toInt throw.
      val resetTimeInHours: Int = File("./KillerMarker/settings.txt").readText()
        .replace("ResetTimeInHours: ", "")
        .replace("\n", "")
        .toInt()
      val currentTime = Date()
      for (f in File("./KillerMarker/MarkedPlayers").listFiles()!!) {
        val markTime = Date(f.lastModified())
        val cal = Calendar.getInstance()
        cal.time = markTime
        // Example: a file last touched at 10:15 with a reset of 1 gives 11:15, so it is cleared by
        // the first check at or after 11:15.
        cal.add(Calendar.HOUR, resetTimeInHours)
        val unmarkTime = cal.time

        if (unmarkTime <= currentTime) {
          // Offline players give null here, so only their file is deleted.
          val playerToUnmark = Bukkit.getPlayer(UUID.fromString(f.name))
          val newName = playerToUnmark?.name?.let { Component.text(it).color(TextColor.color(255, 255, 255)) }
          playerToUnmark?.displayName(newName)
          playerToUnmark?.playerListName(newName)
          f.delete()
          logger.info("Unmarked player ${playerToUnmark?.name}")
          playerToUnmark?.sendMessage("[KillerMarker] You are no longer marked as a killer")
        }
      }
    }
  }
}
