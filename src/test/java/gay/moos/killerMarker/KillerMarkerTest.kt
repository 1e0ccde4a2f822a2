/*
 * Tests the killer-marking plug-in through the Bukkit stub, starting each test from a deleted
 * KillerMarker folder and a freshly enabled plug-in. Each test drives joins, deaths, quits and
 * ticks, then checks what players saw and which mark files, named by player UUID, remain in
 * MarkedPlayers.
 */
package gay.moos.killerMarker

import java.io.File
import org.bukkit.Bukkit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class KillerMarkerTest {
  private val marks = File("KillerMarker/MarkedPlayers")
  private val settings = File("KillerMarker/settings.txt")
  /**
   * What a marked player sees when both display and list names are set to red.
   */
  private val red = listOf("name #ff1919", "list name #ff1919")

  /**
   * Deleting first keeps files from an aborted earlier run from changing the defaults that start
   * writes.
   */
  @Before fun fresh() {
    clean()
    Bukkit.start()
  }

  @After fun clean() {
    File("KillerMarker").deleteRecursively()
  }

  @Test fun start() {
    assertEquals("ResetTimeInHours: 1", settings.readText())
    assertTrue(marks.isDirectory)
    // Restarting must keep an edited settings file rather than rewrite the default.
    settings.writeText("ResetTimeInHours: 5")
    Bukkit.start()
    assertEquals("ResetTimeInHours: 5", settings.readText())
  }

  @Test fun marking() {
    val ann = Bukkit.join("Ann")
    val bob = Bukkit.join("Bob")
    Bukkit.death("Bob", "Ann")
    val file = File(marks, "${ann.id}")
    // Backdating lets the check below prove that the second kill refreshes the timestamp.
    file.setLastModified(0)
    Bukkit.death("Bob", "Ann")
    Bukkit.death("Bob", null)
    // Zed is not a player, so Bob kills a zombie and must stay unmarked, like the killerless death
    // above.
    Bukkit.death("Zed", "Bob")
    assertEquals(red + "[KillerMarker] You are now marked as a killer!" + red, ann.seen)
    assertTrue(file.lastModified() > 0)
    assertEquals(listOf(file.name), marks.list()!!.toList())
    assertTrue(bob.seen.isEmpty())
  }

  @Test fun rejoin() {
    Bukkit.join("Ann")
    Bukkit.join("Bob")
    Bukkit.death("Bob", "Ann")
    // Restarting clears the stub's players, so each join below gives a new Player whose seen list
    // holds only rejoin messages.
    Bukkit.start()
    assertEquals(red + "[KillerMarker] You are still marked as a killer!", Bukkit.join("Ann").seen)
    assertTrue(Bukkit.join("Bob").seen.isEmpty())
  }

  @Test fun unmark() {
    settings.writeText("ResetTimeInHours: 2")
    val ann = Bukkit.join("Ann")
    val files = listOf(ann, Bukkit.join("Bob"), Bukkit.join("Cid")).map { File(marks, "${it.id}") }
    Bukkit.quit("Cid")
    // Ann and Cid are 3 hours old and Bob 1 hour against a 2-hour reset, so Bob's file survives;
    // Cid has quit and gets no message.
    files.zip(listOf(3, 1, 3)) { f, hours ->
      f.createNewFile()
      f.setLastModified(System.currentTimeMillis() - hours * 3600000)
    }
    // The first expiry check must fall on exactly the 1800th tick.
    Bukkit.ticks(1799)
    assertTrue(ann.seen.isEmpty())
    Bukkit.ticks(1)
    assertEquals(listOf("name #ffffff", "list name #ffffff", "[KillerMarker] You are no longer marked as a killer"), ann.seen)
    assertEquals(listOf(false, true, false), files.map { it.exists() })
  }
}
