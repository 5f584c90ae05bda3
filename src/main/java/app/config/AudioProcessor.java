/*
 * Groups several unrelated helpers behind one integer mode. The mode picks the branch of insert
 * and of resample. insert fits one ShortBuffer of samples into another by cutting, delegating or
 * copying. resample converts interleaved mono or stereo samples between rates by dropping, copying
 * or repeating frames. In mode 0, resample forwards to one of the shared ResampleModes instances,
 * which are themselves AudioProcessors. Static helpers read an invite code from a link Intent and
 * build a ChatMessage from link JSON, and the file helpers delete or rename files, rethrowing any
 * failure unchecked.
 */
package app.config;

import android.content.Intent;
import android.net.Uri;

import app.audio2.AudioStretcher;
import app.http2.Http2Constants;
import com.otaliastudios.transcoder.resample.AudioResampler;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import ui.components.ChatMessage;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class AudioProcessor implements ResampleModes, AudioStretcher,
        Http2Constants, AudioResampler {
    /**
     * Branch selector for insert and resample: insert handles 4 and 5 specially and treats every
     * other value as pass-through, while resample handles 0, 1 and 2 and sends every other value
     * to the upsampling branch.
     */
    public int mode;

    public AudioProcessor(int mode) {
        this.mode = mode;
    }

    /**
     * Extracts the invite code from an exampleapp://join/CODE link, or from an
     * http(s)://exampleapp.example/join/CODE link whose code must be ASCII
     * alphanumeric, dash or underscore and at most 32 chars.
     *
     * @param intent The intent containing the URI data
     * @return The extracted invite code or null if invalid
     */
    public static String parseInviteCode(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null) return null;

        // Custom-scheme links carry the code as a path segment after the join host, and here the
        // code is only trimmed, not checked against the pattern used for web links.
        if (Intrinsics.areEqual(uri.getScheme(), "exampleapp")
                && Intrinsics.areEqual(uri.getHost(), "join")) {
            String code = null;
            List<String> segments = uri.getPathSegments();
            if (segments != null) {
                String first = (String) CollectionsKt.firstOrNull(segments);
                if (first != null) {
                    code = StringsKt.trim((CharSequence) first).toString();
                }
            }
            if (code == null) code = "";
            // When the first segment is missing or blank after trimming, the last segment is tried
            // instead; if that is also missing or empty, the empty code makes the method return
            // null.
            if (StringsKt.isBlank(code)) {
                String last = uri.getLastPathSegment();
                if (last != null) {
                    code = StringsKt.trim((CharSequence) last).toString();
                }
            }
            return code.length() > 0 ? code : null;
        }

        String host = uri.getHost();
        if (host != null) {
            // Only the host is lowercased, with Locale.ROOT so the result does not depend on the
            // device language; the scheme must match exactly as given.
            host = host.toLowerCase(Locale.ROOT);
        }
        if (host == null) host = "";
        boolean isWebHost = Intrinsics.areEqual(uri.getScheme(), "https")
                || Intrinsics.areEqual(uri.getScheme(), "http");
        if (!isWebHost
                || (!host.equals("exampleapp.example")
                && !host.equals("www.exampleapp.example"))) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        // A web link needs at least two segments, join followed by the code; any segments after
        // the code are ignored.
        if (segments == null || segments.size() < 2) return null;
        if (!Intrinsics.areEqual((String) segments.get(0), "join")) return null;
        String value = (String) segments.get(1);
        String trimmed = StringsKt.trim((CharSequence) value).toString();
        // After trimming, the code must be 1 to 32 ASCII letters, digits, underscores or dashes:
        // AB_c-9 passes, while a 33-character code or one containing a dot gives null.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9_-]{1,32}$");
        if (pattern.matcher(trimmed).matches()) {
            return trimmed;
        }
        return null;
    }

    public AudioProcessor(int mode, int ignored) {
        // Keeps the mode only when it is 14, 15 or 17 through 29; 16 is not listed, so like any
        // other unlisted value it becomes 13.
        switch (mode) {
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                this.mode = mode;
                return;
            default:
                // Modes outside the listed ones fall back to 13.
                this.mode = 13;
                return;
        }
    }

    @Override
    public void insert(ShortBuffer shortBuffer, ShortBuffer shortBuffer2, int i) {
        switch (this.mode) {
            case 4:
                if (shortBuffer.remaining() < shortBuffer2.remaining()) {
                    throw new IllegalArgumentException("Illegal use of CutAudioStretcher");
                }
                // Temporarily lowers the input limit by the surplus so put copies exactly what
                // fits, then restores the limit and moves the position to it, discarding the
                // surplus. With 10 samples remaining in the input and 6 free in the output, the
                // surplus is 4: 6 samples are copied and the other 4 are skipped.
                int iRemaining = shortBuffer.remaining() - shortBuffer2.remaining();
                ((Buffer) shortBuffer).limit(shortBuffer.limit() - iRemaining);
                shortBuffer2.put(shortBuffer);
                ((Buffer) shortBuffer).limit(shortBuffer.limit() + iRemaining);
                ((Buffer) shortBuffer).position(shortBuffer.limit());
                return;
            case 5:
                // Mode 5 hands the work to one of three shared AudioStretcher instances, chosen by
                // whether the input has fewer, more or the same number of remaining samples as the
                // output.
                if (shortBuffer.remaining() < shortBuffer2.remaining()) {
                    AudioStretcher.insertStretcher.insert(shortBuffer, shortBuffer2, i);
                    return;
                } else if (shortBuffer.remaining() > shortBuffer2.remaining()) {
                    AudioStretcher.configFour.insert(shortBuffer, shortBuffer2, i);
                    return;
                } else {
                    AudioStretcher.configSix.insert(shortBuffer, shortBuffer2, i);
                    return;
                }
            default:
                // Pass-through copies the whole input, so the output must have room for all of it.
                if (shortBuffer.remaining() > shortBuffer2.remaining()) {
                    throw new IllegalArgumentException("Illegal use of PassThroughAudioStretcher");
                }
                shortBuffer2.put(shortBuffer);
                return;
        }
    }

    public void resample(ShortBuffer shortBuf, int sampleRate, ShortBuffer outBuf, int outsampleRate, int channels) {
        switch (mode) {
            // Chooses by rate. An input rate below the output rate goes to RESAMPLE_DOWN, whose
            // mode 3 lands in the upsampling default branch. A higher input rate goes to
            // RESAMPLE_UP, mode 1, the downsampling branch. Equal rates go to RESAMPLE_EQUAL, mode
            // 2, the pass-through.
            case 0:
                (sampleRate < outsampleRate ? ResampleModes.RESAMPLE_DOWN
                        : sampleRate > outsampleRate ? ResampleModes.RESAMPLE_UP : ResampleModes.RESAMPLE_EQUAL)
                        .resample(shortBuf, sampleRate, outBuf, outsampleRate, channels);
                return;
            case 1: {
                if (sampleRate < outsampleRate) {
                    throw new IllegalArgumentException("Illegal use of DownsampleAudioResampler");
                }
                if (channels != 1 && channels != 2) {
                    throw new IllegalArgumentException("Illegal use of DownsampleAudioResampler. Channels:" + channels);
                }
                // Frames count whole samples per channel, so in stereo an odd trailing sample is
                // not counted. The kept count rounds up: 100 frames from 48000 to 44100 Hz gives
                // ceil(91.875) = 92 kept and 8 dropped.
                int frames = shortBuf.remaining() / channels;
                int keptFrames = (int) Math.ceil((double) outsampleRate / sampleRate * frames);
                int droppedFrames = frames - keptFrames;
                float keptTotal = keptFrames;
                // Both ratios start at 1 and fall toward 0 as frames are used, and the larger one
                // goes next. The loop stops as soon as either count reaches zero, except that with
                // nothing to drop every kept frame is copied.
                float keptRatio = keptTotal / keptTotal;
                float droppedTotal = droppedFrames;
                // With equal rates droppedTotal is zero and this ratio is NaN, which is why the
                // loop tests droppedTotal == 0 rather than relying on the ratio.
                float droppedRatio = droppedTotal / droppedTotal;
                // Interleave kept and skipped frames evenly across the input.
                while (keptFrames > 0 && (droppedFrames > 0 || droppedTotal == 0)) {
                    // In the 92/8 example both ratios start at 1, so the first frame is kept. The
                    // kept ratio then falls to 91/92, below 1, so the next frame is skipped. Kept
                    // frames then continue until their ratio drops below 7/8.
                    if (droppedTotal == 0 || keptRatio >= droppedRatio) {
                        outBuf.put(shortBuf.get());
                        if (channels == 2) {
                            outBuf.put(shortBuf.get());
                        }
                        keptFrames--;
                        keptRatio = keptFrames / keptTotal;
                        continue;
                    }
                    ((Buffer) shortBuf).position(shortBuf.position() + channels);
                    droppedFrames--;
                    droppedRatio = droppedFrames / droppedTotal;
                }
                return;
            }
            case 2:
                if (sampleRate != outsampleRate) {
                    throw new IllegalArgumentException("Illegal use of PassThroughAudioResampler");
                }
                outBuf.put(shortBuf);
                return;
            default: {
                if (sampleRate > outsampleRate) {
                    throw new IllegalArgumentException("Illegal use of UpsampleAudioResampler");
                }
                if (channels != 1 && channels != 2) {
                    throw new IllegalArgumentException("Illegal use of UpsampleAudioResampler. Channels:" + channels);
                }
                int frames = shortBuf.remaining() / channels;
                // Extra frames are the rounded-up output count minus the input count: 100 frames
                // from 22050 to 44100 Hz gives 200 - 100 = 100 extra, one repeat after each copy.
                int extraFrames = (int) Math.ceil((double) outsampleRate / sampleRate * frames) - frames;
                float framesTotal = frames;
                float framesRatio = framesTotal / framesTotal;
                float extraTotal = extraFrames;
                float extraRatio = extraTotal / extraTotal;
                // Interleave copied and repeated frames evenly across the output.
                while (frames > 0 && extraFrames > 0) {
                    // Ties go to copying, so the first step always writes a real frame and a
                    // repeat always has a frame in the output to read back.
                    if (framesRatio >= extraRatio) {
                        outBuf.put(shortBuf.get());
                        if (channels == 2) {
                            outBuf.put(shortBuf.get());
                        }
                        frames--;
                        framesRatio = frames / framesTotal;
                        continue;
                    }
                    // Repeats the frame just written by reading one frame behind the write
                    // position; for stereo the second read, made after the first put, lands on
                    // that frame's right sample.
                    outBuf.put(outBuf.get(outBuf.position() - channels));
                    if (channels == 2) {
                        outBuf.put(outBuf.get(outBuf.position() - channels));
                    }
                    extraFrames--;
                    extraRatio = extraFrames / extraTotal;
                }
                return;
            }
        }
    }

    /**
     * Parses a link JSON object into a ChatMessage.
     */
    public static ChatMessage parseLinkObject(JSONObject json) {
        // Missing keys fall back to the given defaults: type link, chatType 1 and memberCount 0;
        // optString without a default gives an empty string and optLong gives 0.
        String type = json.optString("type", "link");

        String title = json.optString("title");
        String description = json.optString("description");
        String image = json.optString("image");
        String url = json.optString("url");
        long userId = json.optLong("userId");
        long postId = json.optLong("postId");

        String inviteCode = json.optString("inviteCode");
        String chatTitle = json.optString("chatTitle");
        int chatType = json.optInt("chatType", 1);
        String username = json.optString("username");
        // The chat description is read from the bio key.
        String chatDescription = json.optString("bio");
        int memberCount = json.optInt("memberCount", 0);

        return new ChatMessage(
                type,
                title,
                description,
                image,
                url,
                userId,
                postId,
                inviteCode,
                chatTitle,
                chatType,
                username,
                chatDescription,
                memberCount
        );
    }

    public final void deleteFile(File file) {
        try {
            // A file that is already absent counts as deleted, so deleting a missing path
            // succeeds.
            if (file.delete() || !file.exists()) {
                return;
            }
            // This IOException is caught below and rethrown unchanged, so callers receive it
            // without a throws clause.
            throw new IOException("failed to delete " + file);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final void deleteRecursively(File file) throws IOException {
        // Deletes only what is inside the directory, not the directory itself; listFiles returns
        // null for a path that is not a readable directory.
        File[] fileArrListFiles = file.listFiles();
        if (fileArrListFiles == null) {
            throw new IOException("not a readable directory: " + file);
        }
        for (File file2 : fileArrListFiles) {
            if (file2.isDirectory()) {
                // Subdirectories are emptied first because delete fails on a non-empty directory.
                deleteRecursively(file2);
            }
            if (!file2.delete()) {
                throw new IOException("failed to delete " + file2);
            }
        }
    }

    public final void renameFile(File file, File file2) {
        try {
            // An existing destination is removed first so it cannot block the rename; a missing
            // destination passes through deleteFile, and a failed delete stops before renaming.
            deleteFile(file2);
            if (!file.renameTo(file2)) {
                throw new IOException("failed to rename " + file + " to " + file2);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged.
        // Because T is inferred as an unchecked type at each call, no throws clause is needed. The
        // return type only lets callers write throw, and no value is ever returned.
        throw (T) thrown;
    }
}
