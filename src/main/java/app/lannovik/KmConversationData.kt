/*
 * Holds the user details and optional agent, topic, welcome message and key pair for one chat
 * conversation.
 */
package app.lannovik

public data class KmConversationData(
    val userID: String,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val phoneNumber: String?,
    val topicId: String?,
    val agentType: AgentType?,
    val agentId: String?,
    val welcomeMessage: String?,
    val chatKeyPair: Pair<String, String>?
)
