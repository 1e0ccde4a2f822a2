// Stand-in for Paper's listener and handler mark.
package org.bukkit.event

interface Listener

annotation class EventHandler
