/*
 * Maps a numeric selector to a fixed one-argument function, so each shared instance can be passed
 * wherever a (Any?) -> Any? is expected. The invoke method checks the selector through a chain of
 * nested when expressions. It casts the argument to the type the matching branch expects and
 * returns a field, a derived key, a changed upload copy, Unit or null. Instances hold nothing but
 * the selector, so the companion's objects are built once and shared.
 */
package app.chat

import app.model.Post
import app.settings.Session
import model.UserProfile
import java.io.File

/**
 * Holds only the immutable selector, so each call with a given selector goes through the same
 * branch, and a selector with no branch yields null.
 */
class KeySelector(private val selector: Int) : (Any?) -> Any? {
    /**
     * Each branch casts value to its expected type, so a null or mismatched argument makes the
     * cast throw rather than return null; only selectors without a branch return null quietly.
     */
    override operator fun invoke(value: Any?): Any? {
        // Selectors are tested one per nesting level, with each else falling into the next when;
        // since all tested constants differ, the nesting order does not change which branch runs.
        return when (selector) {
            1 -> {
                // Selector 1 returns the file's absolute path as a String.
                val file = value as File
                file.absolutePath
            }
            else -> {
                when (selector) {
                    8 -> {
                        // Selector 8 builds a text key joining chat and profile ids with a hyphen,
                        // e.g. chatId 12 and profileId 5 give "12-5".
                        val groupSummary = value as DialogRow
                        "${groupSummary.chatId}-${groupSummary.profileId}"
                    }
                    else -> {
                        when (selector) {
                            3 -> {
                                // Selector 3 passes the string through unchanged once the cast
                                // succeeds.
                                val text = value as String
                                text
                            }
                            else -> {
                                when (selector) {
                                    5 -> {
                                        // The upload is rebuilt positionally; the sixth argument
                                        // is the slot selector 7 fills from failed, so only that
                                        // flag changes.
                                        val slot6 = value as PendingUploads.Upload
                                        // Returns a copy marked as failed. The input slot is
                                        // left unchanged.
                                        PendingUploads.Upload(slot6.key, slot6.groupId, slot6.peerId, slot6.message, slot6.progress, true)
                                    }
                                    else -> {
                                        when (selector) {
                                            6 -> {
                                                // Selector 6 gives the same result as selector 5: a
                                                // copy with the failed flag set and key, ids,
                                                // message and progress kept.
                                                val slot4 = value as PendingUploads.Upload
                                                PendingUploads.Upload(slot4.key, slot4.groupId, slot4.peerId, slot4.message, slot4.progress, true)
                                            }
                                            else -> {
                                                when (selector) {
                                                    7 -> {
                                                        // Selector 7 copies the upload with progress forced
                                                        // to 1f and its failed flag kept, e.g. a failed
                                                        // upload at 0.4f becomes 1f and still failed.
                                                        val slot3 = value as PendingUploads.Upload
                                                        PendingUploads.Upload(slot3.key, slot3.groupId, slot3.peerId, slot3.message, 1f, slot3.failed)
                                                    }
                                                    else -> {
                                                        when (selector) {
                                                            11 -> {
                                                                // Selector 11 returns true only for a message with a
                                                                // positive id that is not pending; an id of 0 or
                                                                // less, or a pending message, gives false.
                                                                val message2 = value as ChatMessage
                                                                message2.id > 0 && !message2.pending
                                                            }
                                                            else -> {
                                                                when (selector) {
                                                                    13 -> {
                                                                        // Selector 13 returns the member's userId.
                                                                        val groupPublic = value as GroupMember
                                                                        groupPublic.userId
                                                                    }
                                                                    else -> {
                                                                        when (selector) {
                                                                            22 -> {
                                                                                // Selector 22 returns the profile's id.
                                                                                val siteProfile = value as UserProfile
                                                                                siteProfile.id
                                                                            }
                                                                            else -> {
                                                                                when (selector) {
                                                                                    17 -> {
                                                                                        // Selector 17 returns the span's start and selector
                                                                                        // 18 the ordinal of its fmt value, so both give
                                                                                        // numbers rather than the span.
                                                                                        val formatRange = value as FmtSpan
                                                                                        formatRange.start
                                                                                    }
                                                                                    else -> {
                                                                                        when (selector) {
                                                                                            24 -> {
                                                                                                // Selector 24 returns the post's id.
                                                                                                val video = value as Post
                                                                                                video.id
                                                                                            }
                                                                                            else -> {
                                                                                                when (selector) {
                                                                                                    15 -> {
                                                                                                        // Selectors 15 and 20 both return the row's chatId
                                                                                                        // alone, unlike selector 8, which combines chatId
                                                                                                        // and profileId.
                                                                                                        val groupEntry = value as DialogRow
                                                                                                        groupEntry.chatId
                                                                                                    }
                                                                                                    else -> {
                                                                                                        when (selector) {
                                                                                                            19 -> {
                                                                                                                // Selector 19 truncates the number to a byte and
                                                                                                                // formats it as two lowercase hex digits, with
                                                                                                                // negative bytes printed unsigned: 10 gives "0a",
                                                                                                                // 255 becomes byte -1 and gives "ff", and 256 wraps
                                                                                                                // to "00".
                                                                                                                val byte = (value as Number).toByte()
                                                                                                                "%02x".format(byte)
                                                                                                            }
                                                                                                            else -> {
                                                                                                                when (selector) {
                                                                                                                    18 -> {
                                                                                                                        val range2 = value as FmtSpan
                                                                                                                        range2.fmt.ordinal
                                                                                                                    }
                                                                                                                    else -> {
                                                                                                                        when (selector) {
                                                                                                                            20 -> {
                                                                                                                                val dialogEntry = value as DialogRow
                                                                                                                                dialogEntry.chatId
                                                                                                                            }
                                                                                                                            else -> {
                                                                                                                                when (selector) {
                                                                                                                                    10 -> {
                                                                                                                                        // Selector 10 converts to Int, dropping any
                                                                                                                                        // fraction, then divides by 3, truncating toward
                                                                                                                                        // zero, e.g. 7 gives 2, 7.9 gives 2 and -7 gives -2.
                                                                                                                                        val int = (value as Number).toInt()
                                                                                                                                        int / 3
                                                                                                                                    }
                                                                                                                                    else -> {
                                                                                                                                        when (selector) {
                                                                                                                                            26 -> {
                                                                                                                                                // Selectors 26 and 27 both return the session's id.
                                                                                                                                                val session3 = value as Session
                                                                                                                                                session3.id
                                                                                                                                            }
                                                                                                                                            else -> {
                                                                                                                                                when (selector) {
                                                                                                                                                    27 -> {
                                                                                                                                                        val session4 = value as Session
                                                                                                                                                        session4.id
                                                                                                                                                    }
                                                                                                                                                    else -> {
                                                                                                                                                        when (selector) {
                                                                                                                                                            12 -> {
                                                                                                                                                                // Selector 12 needs a Number, since the cast throws
                                                                                                                                                                // otherwise, and then returns Unit, so callers
                                                                                                                                                                // receive Unit rather than the converted long.
                                                                                                                                                                val long = (value as Number).toLong()
                                                                                                                                                                long
                                                                                                                                                                Unit
                                                                                                                                                            }
                                                                                                                                                            else -> null
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One shared instance for each selector from 0 to 29; the comments below give what each
     * returns, which the branch in invoke decides.
     */
    companion object {
        /**
         * Selector 0 has no branch, so this instance returns null for any argument.
         */
        val noneSelector = KeySelector(0)
        val fileAbsolutePath = KeySelector(1)
        /**
         * Selectors 2, 4, 9, 14, 16, 21, 23, 25, 28 and 29 likewise have no branch and always
         * return null.
         */
        val nullSelector2 = KeySelector(2)
        val stringIdentity = KeySelector(3)
        val emptySelector = KeySelector(4)
        /**
         * Returns an upload copy marked as failed, the same result as sizedCopyAlt.
         */
        val sizedCopy = KeySelector(5)
        val sizedCopyAlt = KeySelector(6)
        /**
         * Sets the copy's progress to 1f and leaves its failed flag as it was rather than clearing
         * it.
         */
        val resetCopy = KeySelector(7)
        /**
         * Produces a "chatId-profileId" String, while pairKey2 returns chatId alone.
         */
        val pairKey = KeySelector(8)
        val nullSelector9 = KeySelector(9)
        val thirdsDivider = KeySelector(10)
        /**
         * Returns a Boolean that is true only for a non-pending message with a positive id.
         */
        val hasContent = KeySelector(11)
        val noopConsumer = KeySelector(12)
        /**
         * Reads GroupMember.userId, while id2Selector reads UserProfile.id instead.
         */
        val idSelector = KeySelector(13)
        val nullSelector14 = KeySelector(14)
        val pairKey2 = KeySelector(15)
        val nullSelector16 = KeySelector(16)
        /**
         * integerKey yields FmtSpan.start, and integerKey2 yields the ordinal of the span's fmt.
         */
        val integerKey = KeySelector(17)
        val integerKey2 = KeySelector(18)
        val hexFormatter = KeySelector(19)
        /**
         * Returns DialogRow.chatId, the same as pairKey2.
         */
        val valueSelector = KeySelector(20)
        val nullSelector21 = KeySelector(21)
        val id2Selector = KeySelector(22)
        val nullSelector23 = KeySelector(23)
        /**
         * Returns the Post's id.
         */
        val nameSelector = KeySelector(24)
        val nullSelector25 = KeySelector(25)
        /**
         * longKey and longKey2 both return Session.id, so their results are identical.
         */
        val longKey = KeySelector(26)
        val longKey2 = KeySelector(27)
        val nullSelector28 = KeySelector(28)
        val nullSelector29 = KeySelector(29)
    }
}
