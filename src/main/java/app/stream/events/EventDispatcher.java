/*
 * Routes text events from the TV to the listener of one player, parsing JSON list updates, keyword
 * commands or status lines. The constructor fixes the target player and a type code (0 audio, 1
 * photo, 2 video). Each dispatch method casts the target to the player kind it serves, so calling
 * one on the wrong player raises a ClassCastException that the catch block swallows. Every method
 * catches all exceptions, so bad input or an unset listener produces no callback at all.
 */
package app.stream.events;

import org.json.JSONObject;

public final class EventDispatcher {
    public int type;
    public final BasePlayer target;

    /**
     * This constructor accepts any BasePlayer with any code; the three typed constructors below
     * pair each player kind with its code.
     */
    public EventDispatcher(BasePlayer target, int type) {
        this.type = type;
        this.target = target;
    }

    public EventDispatcher(AudioPlayer audioPlayer) {
        this(audioPlayer, 0);
    }

    public EventDispatcher(PhotoPlayerSession photoPlayerSession) {
        this(photoPlayerSession, 1);
    }

    public EventDispatcher(VideoPlayerSession videoPlayerSession) {
        this(videoPlayerSession, 2);
    }

    public void dispatchAudioList(String jsonString) {
        try {
            AudioPlayer audioPlayer = (AudioPlayer) target;

            JSONObject jsonData = new JSONObject(jsonString);
            // getString throws when subEvent is absent, which ends the call silently through the
            // catch.
            String event = jsonData.getString("subEvent");
            // subEvent is removed first so the enqueue and dequeue listeners receive only the item
            // fields.
            jsonData.remove("subEvent");

            if(event == null) return;

            // Example: {"subEvent":"enqueue","title":"a"} calls onAddToList with {"title":"a"}.
            // fetch passes only the data array and needs it present; any other subEvent is
            // ignored.
            if(event.equals("enqueue"))
                audioPlayer.listener.onAddToList(jsonData);
            else if(event.equals("dequeue"))
                audioPlayer.listener.onRemoveFromList(jsonData);
            else if(event.equals("clear"))
                audioPlayer.listener.onClearList();
            else if(event.equals("fetch") && jsonData.has("data"))
                audioPlayer.listener.onGetList(jsonData.getJSONArray("data"));

        } catch (Exception e) {
            // Malformed events are ignored.
        }
    }

    /**
     * Same parsing as dispatchAudioList, but the callbacks go to the video session's listener.
     */
    public void dispatchVideoList(String jsonString) {
        try {
            VideoPlayerSession videoPlayerSession = (VideoPlayerSession) target;
            JSONObject jsonData = new JSONObject(jsonString);
            String event = jsonData.getString("subEvent");
            jsonData.remove("subEvent");

            if(event == null) return;

            if(event.equals("enqueue"))
                videoPlayerSession.videoPlayerListener.onAddToList(jsonData);
            else if(event.equals("dequeue"))
                videoPlayerSession.videoPlayerListener.onRemoveFromList(jsonData);
            else if(event.equals("clear"))
                videoPlayerSession.videoPlayerListener.onClearList();
            else if(event.equals("fetch") && jsonData.has("data"))
                videoPlayerSession.videoPlayerListener.onGetList(jsonData.getJSONArray("data"));

        } catch (Exception e) {
            // Malformed events are ignored.
        }
    }

    /**
     * Photo counterpart of the list dispatch; the subEvent handling and the fetch data rule are
     * the same.
     */
    public void dispatchRemoteList(String jsonString) {
        try {
            PhotoPlayerSession photoPlayerSession = (PhotoPlayerSession) target;
            JSONObject jsonData = new JSONObject(jsonString);
            String event = jsonData.getString("subEvent");
            jsonData.remove("subEvent");

            if(event == null) return;

            if(event.equals("enqueue"))
                photoPlayerSession.photoPlayerListener.onAddToList(jsonData);
            else if(event.equals("dequeue"))
                photoPlayerSession.photoPlayerListener.onRemoveFromList(jsonData);
            else if(event.equals("clear"))
                photoPlayerSession.photoPlayerListener.onClearList();
            else if(event.equals("fetch") && jsonData.has("data"))
                photoPlayerSession.photoPlayerListener.onGetList(jsonData.getJSONArray("data"));

        } catch (Exception e) {
            // Malformed events are ignored.
        }
    }

    /**
     * Commands match by case-sensitive substring and the first hit wins, so the order of tests
     * decides overlaps: a string holding both play and pause is handled as play, and FF and RWD
     * match only in upper case.
     */
    public void dispatchVideoCommand(String s) {
        try {
            VideoPlayerSession videoPlayerSession = (VideoPlayerSession) target;
            if (s.contains("play"))
                videoPlayerSession.videoPlayerListener.onPlay();
            else if (s.contains("pause"))
                videoPlayerSession.videoPlayerListener.onPause();
            else if (s.contains("stop"))
                videoPlayerSession.videoPlayerListener.onStop();
            else if (s.contains("next"))
                videoPlayerSession.videoPlayerListener.onNext();
            else if (s.contains("previous"))
                videoPlayerSession.videoPlayerListener.onPrevious();
            else if (s.contains("FF"))
                videoPlayerSession.videoPlayerListener.onForward();
            else if (s.contains("RWD"))
                videoPlayerSession.videoPlayerListener.onRewind();
            else if (s.contains("repeat")) {
                // The repeat mode is picked by suffix: repeatSingle fails the repeatAll test, sets
                // repeatSingle and fires; a bare repeat matches none of the three and fires
                // nothing.
                RepeatMode repeatMode = RepeatMode.repeatAll;
                if (s.contains("repeatAll"))
                    videoPlayerSession.videoPlayerListener.onRepeat(repeatMode);
                else {
                    repeatMode = RepeatMode.repeatSingle;
                    if (s.contains("repeatSingle")) {
                        videoPlayerSession.videoPlayerListener.onRepeat(repeatMode);
                    } else {
                        repeatMode = RepeatMode.repeatOff;
                        if (s.contains("repeatOff")) {
                            videoPlayerSession.videoPlayerListener.onRepeat(repeatMode);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Malformed events are ignored.
        }
    }

    /**
     * Photo sessions understand only the five transport keywords; repeat, FF or RWD strings match
     * none of them and are ignored.
     */
    public void dispatchRemoteEvent(String s) {
        try {
            PhotoPlayerSession photoPlayerSession = (PhotoPlayerSession) target;
            if (s.contains("play"))
                photoPlayerSession.photoPlayerListener.onPlay();
            else if (s.contains("pause"))
                photoPlayerSession.photoPlayerListener.onPause();
            else if (s.contains("stop"))
                photoPlayerSession.photoPlayerListener.onStop();
            else if (s.contains("next"))
                photoPlayerSession.photoPlayerListener.onNext();
            else if (s.contains("previous"))
                photoPlayerSession.photoPlayerListener.onPrevious();
        } catch (Exception e) {
            // Malformed events are ignored.
        }
    }

    /**
     * Audio version of the command matcher, with repeat handled as in dispatchVideoCommand plus
     * shuffle; it has no FF or RWD branch.
     */
    public void dispatchMediaEvent(String s) {
        try {
            AudioPlayer audioPlayer = (AudioPlayer) target;
            // audioPlayer.listener is a public field; when it is unset, this call throws and the
            // catch drops the event.
            if (s.contains("play"))
                audioPlayer.listener.onPlay();
            else if (s.contains("pause"))
                audioPlayer.listener.onPause();
            else if (s.contains("stop"))
                audioPlayer.listener.onStop();
            else if (s.contains("next"))
                audioPlayer.listener.onNext();
            else if (s.contains("previous"))
                audioPlayer.listener.onPrevious();
            else if (s.contains("repeat")) {
                RepeatMode repeatMode = RepeatMode.repeatAll;
                if (s.contains("repeatAll"))
                    audioPlayer.listener.onRepeat(repeatMode);
                else {
                    repeatMode = RepeatMode.repeatSingle;
                    if (s.contains("repeatSingle")) {
                        audioPlayer.listener.onRepeat(repeatMode);
                    } else {
                        repeatMode = RepeatMode.repeatOff;
                        if (s.contains("repeatOff")) {
                            audioPlayer.listener.onRepeat(repeatMode);
                        }
                    }
                }
            } else if (s.contains("shuffle")) {
                // Shuffle is on when the text contains true anywhere: shuffle:true gives true,
                // shuffle:false gives false.
                Boolean shuffle = s.contains("true");
                audioPlayer.listener.onShuffle(shuffle);
            }
        } catch (Exception e) {
            // Malformed events are ignored.
        }
    }

    /**
     * bufferingstart and bufferingcomplete must match the whole string, ignoring case, while the
     * other keywords are case-sensitive substrings followed by a colon and an integer.
     */
    public void dispatchAudioStatus(String s) {
        try {
            AudioPlayer audioPlayer = (AudioPlayer) target;
            if (s.equalsIgnoreCase("bufferingstart")) {
                audioPlayer.listener.onBufferingStart();
            } else if (s.equalsIgnoreCase("bufferingcomplete")) {
                audioPlayer.listener.onBufferingComplete();
            } else if (s.contains("bufferingprogress")) {
                // The value is whatever follows the first colon, trimmed: bufferingprogress: 45
                // yields 45. Without a colon, indexOf gives -1, substring(0) keeps the whole text,
                // parseInt fails and the event is dropped; a non-integer value is dropped the same
                // way.
                int firstIndexOfColon = s.indexOf(":");
                String percentString = s.substring(firstIndexOfColon + 1).trim();
                int percent = Integer.parseInt(percentString);
                audioPlayer.listener.onBufferingProgress(percent);
            } else if (s.contains("currentplaytime")) {
                int firstIndexOfColon = s.indexOf(":");
                String strCurrentPlayTime = s.substring(firstIndexOfColon + 1).trim();
                int currentPlayTime = Integer.parseInt(strCurrentPlayTime);
                audioPlayer.listener.onCurrentPlayTime(currentPlayTime);
            } else if (s.contains("streamcompleted")) {
                audioPlayer.listener.onStreamCompleted();
            }
            else if (s.contains("totalduration")) {
                // totalduration reports through onStreamingStarted, passing the parsed total.
                int firstIndexOfColon = s.indexOf(":");
                String strtotalDuration = s.substring(firstIndexOfColon + 1).trim();
                int totalDuration = Integer.parseInt(strtotalDuration);
                audioPlayer.listener.onStreamingStarted(totalDuration);
            }
        } catch (Exception e) {
            // Malformed events are ignored.
        }
    }

    /**
     * Video twin of dispatchAudioStatus, with the same matching and colon parsing, sent to the
     * video session's listener.
     */
    public void dispatchVideoStatus(String s) {
        try {
            VideoPlayerSession videoPlayerSession = (VideoPlayerSession) target;
            if (s.equalsIgnoreCase("bufferingstart")) {
                videoPlayerSession.videoPlayerListener.onBufferingStart();
            } else if (s.equalsIgnoreCase("bufferingcomplete")) {
                videoPlayerSession.videoPlayerListener.onBufferingComplete();
            } else if (s.contains("bufferingprogress")) {
                int firstIndexOfColon = s.indexOf(":");
                String percentString = s.substring(firstIndexOfColon + 1).trim();
                int percent = Integer.parseInt(percentString);
                videoPlayerSession.videoPlayerListener.onBufferingProgress(percent);
            } else if (s.contains("currentplaytime")) {
                int firstIndexOfColon = s.indexOf(":");
                String strCurrentPlayTime = s.substring(firstIndexOfColon + 1).trim();
                int currentPlayTime = Integer.parseInt(strCurrentPlayTime);
                videoPlayerSession.videoPlayerListener.onCurrentPlayTime(currentPlayTime);
            } else if (s.contains("streamcompleted")) {
                videoPlayerSession.videoPlayerListener.onStreamCompleted();
            }
            else if (s.contains("totalduration")) {
                int firstIndexOfColon = s.indexOf(":");
                String strtotalDuration = s.substring(firstIndexOfColon + 1).trim();
                int totalDuration = Integer.parseInt(strtotalDuration);
                videoPlayerSession.videoPlayerListener.onStreamingStarted(totalDuration);
            }
        } catch (Exception e) {
            // Malformed events are ignored.
        }
    }
}
