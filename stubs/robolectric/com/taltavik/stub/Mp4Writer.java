package com.taltavik.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Stand-in for the SDK native library's MP4 export: writes one recording of the private
 * recording store as an ISO base media (MP4) file. The codecs here are pass-through, so the
 * samples stay as recorded: a raw video track (NV21 frames, sample entry 'NV21') and a 16-bit
 * little-endian PCM audio track ('sowt'), each with its sample times, sizes and offsets. The
 * file is opened where it is asked for, making no folder: a missing folder fails the export.
 */
final class Mp4Writer {
    private Mp4Writer() {
    }

    static void write(File dir, File out) throws IOException {
        RecordStore.Recording rec = RecordStore.recording(dir);
        List<RecordStore.Frame> video = RecordStore.videoFrames(dir);
        List<RecordStore.Frame> audio = RecordStore.audioFrames(dir);
        int[] format = RecordStore.audioFormat(dir);
        int duration = (int) (rec.end - rec.start);
        byte[] ftyp = box("ftyp", concat(ascii("isom"), int32(0x200), ascii("isom"), ascii("iso2"), ascii("mp41")));
        long offset = ftyp.length + 8;
        long videoOffset = offset;
        for (RecordStore.Frame frame : video) {
            offset += frame.data.length;
        }
        long audioOffset = offset;
        for (RecordStore.Frame frame : audio) {
            offset += frame.data.length;
        }
        int[] videoDeltas = new int[video.size()];
        for (int i = 0; i < video.size(); i++) {
            long next = i + 1 < video.size() ? video.get(i + 1).time : rec.end;
            videoDeltas[i] = (int) Math.max(1, next - video.get(i).time);
        }
        int[] audioDeltas = new int[audio.size()];
        for (int i = 0; i < audio.size(); i++) {
            audioDeltas[i] = audio.get(i).data.length / (2 * format[1]);
        }
        byte[] videoEntry = box("NV21", concat(new byte[6], int16(1), new byte[16], int16(rec.width), int16(rec.height),
                int32(0x00480000), int32(0x00480000), int32(0), int16(1), new byte[32], int16(0x18), int16(0xffff)));
        byte[] audioEntry = box("sowt", concat(new byte[6], int16(1), new byte[8], int16(format[1]), int16(16),
                int32(0), int32(format[0] << 16)));
        byte[] moov = box("moov", concat(
                box("mvhd", concat(int32(0), int32(0), int32(0), int32(1000), int32(duration), int32(0x00010000),
                        int16(0x0100), new byte[10], matrix(), new byte[24], int32(3))),
                track(1, duration, 1000, duration, rec.width, rec.height, "vide", videoEntry, video, videoDeltas, videoOffset),
                track(2, duration, format[0], (int) ((long) duration * format[0] / 1000), 0, 0, "soun", audioEntry, audio, audioDeltas, audioOffset)));
        try (OutputStream file = new FileOutputStream(out)) {
            file.write(ftyp);
            file.write(int32((int) (offset - ftyp.length)));
            file.write(ascii("mdat"));
            for (RecordStore.Frame frame : video) {
                file.write(frame.data);
            }
            for (RecordStore.Frame frame : audio) {
                file.write(frame.data);
            }
            file.write(moov);
        }
    }

    private static byte[] track(int id, int movieDuration, int timescale, int mediaDuration, int width, int height,
                                String handler, byte[] entry, List<RecordStore.Frame> frames, int[] deltas, long offset) throws IOException {
        boolean sound = handler.equals("soun");
        byte[] tkhd = box("tkhd", concat(int32(3), int32(0), int32(0), int32(id), int32(0), int32(movieDuration), new byte[8],
                int16(0), int16(0), int16(sound ? 0x0100 : 0), int16(0), matrix(), int32(width << 16), int32(height << 16)));
        byte[] mdhd = box("mdhd", concat(int32(0), int32(0), int32(0), int32(timescale), int32(mediaDuration), int16(0x55c4), int16(0)));
        byte[] hdlr = box("hdlr", concat(int32(0), int32(0), ascii(handler), new byte[12], ascii(sound ? "SoundHandler" : "VideoHandler"), new byte[1]));
        ByteArrayOutputStream stts = new ByteArrayOutputStream();
        stts.write(concat(int32(0), int32(deltas.length)));
        ByteArrayOutputStream stsz = new ByteArrayOutputStream();
        stsz.write(concat(int32(0), int32(0), int32(frames.size())));
        for (int i = 0; i < frames.size(); i++) {
            stts.write(concat(int32(1), int32(deltas[i])));
            stsz.write(int32(frames.get(i).data.length));
        }
        byte[] stbl = box("stbl", concat(
                box("stsd", concat(int32(0), int32(1), entry)),
                box("stts", stts.toByteArray()),
                box("stsc", frames.isEmpty() ? concat(int32(0), int32(0)) : concat(int32(0), int32(1), int32(1), int32(frames.size()), int32(1))),
                box("stsz", stsz.toByteArray()),
                box("stco", frames.isEmpty() ? concat(int32(0), int32(0)) : concat(int32(0), int32(1), int32((int) offset)))));
        byte[] header = sound ? box("smhd", concat(int32(0), int32(0))) : box("vmhd", concat(int32(1), new byte[8]));
        byte[] dinf = box("dinf", box("dref", concat(int32(0), int32(1), box("url ", int32(1)))));
        return box("trak", concat(tkhd, box("mdia", concat(mdhd, hdlr, box("minf", concat(header, dinf, stbl))))));
    }

    private static byte[] matrix() {
        return concat(int32(0x00010000), int32(0), int32(0), int32(0), int32(0x00010000), int32(0), int32(0), int32(0), int32(0x40000000));
    }

    private static byte[] box(String type, byte[] body) {
        return concat(int32(8 + body.length), ascii(type), body);
    }

    private static byte[] ascii(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static byte[] int32(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    private static byte[] int16(int value) {
        return new byte[]{(byte) (value >>> 8), (byte) value};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
