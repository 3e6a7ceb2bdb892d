/*
 * Defines the two kinds of agent: a human agent or a bot.
 */
package app.lannovik

public enum class AgentType {
    AGENT,
    BOT;
}
