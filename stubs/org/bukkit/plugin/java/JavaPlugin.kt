// Stand-in for Paper's plug-in base class.
package org.bukkit.plugin.java

import java.util.logging.Logger

abstract class JavaPlugin {
  val logger: Logger = Logger.getLogger(javaClass.simpleName)

  open fun onEnable() {}

  open fun onDisable() {}
}
