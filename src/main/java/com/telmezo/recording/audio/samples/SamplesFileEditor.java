package com.telmezo.recording.audio.samples;

import com.telmezo.data.util.ArrayUtil;
import com.telmezo.data.util.FileUtil;
import com.telmezo.data.util.JsonUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A class for editing an audio samples file
 */
public class SamplesFileEditor {

    private final File _file;

    public SamplesFileEditor(File file) {
        _file = file;
    }

    public SamplesFileEditor(String file) {
        this(new File(file));
    }

    /**
     * Delete a range (start and end are a percentage that should range between [0, 1])
     */
    public static double[] deleteRange(String inputFile, double start, double end, String outputFile) throws JSONException {
        if(start > end) {
            throw new IllegalArgumentException("Empty range");
        }

        // Read the samples
        SamplesFileEditor manager = new SamplesFileEditor(inputFile);
        double[] samples = manager.read();

        // Extract the two samples ranges
        int startRange1 = 0;
        // endRange1 and startRange2 are the sample indexes at the start and end fractions.
        // endRange2 is the count from startRange2 to the end. Example: 100 samples with start 0.2
        // and end 0.5 give 20, 50 and 50.
        int endRange1 = (int) Math.floor(samples.length * start);
        int startRange2 = (int) Math.ceil(samples.length * end);
        int endRange2 = samples.length - startRange2;

        // Delete the range
        samples = ArrayUtil.merge(
            ArrayUtil.copyOfRange(samples, startRange1, endRange1),
            ArrayUtil.copyOfRange(samples, startRange2, endRange2)
        );

        // Write the samples
        manager = new SamplesFileEditor(outputFile);
        manager.write(samples);

        return samples;
    }

    /**
     * Trim a range (start and end are a percentage that should range between [0, 1])
     */
    public static double[] trimRange(String inputFile, double start, double end, String outputFile) throws JSONException {
        if(start > end) {
            throw new IllegalArgumentException("Empty range");
        }

        // Read the samples
        SamplesFileEditor manager = new SamplesFileEditor(inputFile);
        double[] samples = manager.read();

        // Compute the samples range to keep
        int endRange = samples.length - 1;
        // The fractions are scaled by the last index, not by the length. Example: 101 samples with
        // start 0.25 and end 0.5 give indexes 25 and 50, and 50 - 25 + 1 = 26 samples are kept.
        int startRange1 = (int) Math.floor(endRange * start);
        int endRange1 = (int) Math.ceil(endRange * end);

        // Keep only the range
        samples = ArrayUtil.copyOfRange(samples, startRange1, endRange1 - startRange1 + 1);

        // Write the samples
        manager = new SamplesFileEditor(outputFile);
        manager.write(samples);

        return samples;
    }

    /**
     * Write the samples, returning TRUE if the request operation has completed with
     * success, otherwise FALSE is returned.
     * @param samples Audio samples to write
     * @return TRUE if the file has been written
     */
    public boolean write(double[] samples) throws JSONException {
        if(samples == null) {
            // A null array returns false without touching the file.
            return false;
        }

        JSONArray samplesJSON = JsonUtil.toJSONArray(samples, 6);
        return FileUtil.writeFile(_file, samplesJSON.toString());
    }

    /**
     * Read the samples, returning the array of samples. If the file can't be read,
     * an empty array is returned.
     */
    public double[] read() throws JSONException {
        String json = FileUtil.read(_file);

        if (json == null) {
            // When FileUtil.read returns null, the result is an empty array rather than null.
            return new double[] {};
        }

        JSONArray jsonArray = new JSONArray(json);
        return JsonUtil.toDoubleArray(jsonArray);
    }

}
