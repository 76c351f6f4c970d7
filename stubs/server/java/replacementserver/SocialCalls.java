package replacementserver;

/**
 * Part of the replacement server: the community (feed, posts, comments, profile, rewards).
 */
class SocialCalls {

    static void register(Store store) {
    }
}
