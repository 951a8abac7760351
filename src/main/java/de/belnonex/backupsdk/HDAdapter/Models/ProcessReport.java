/*
 * Holds per-category counters from a processing run and renders them as a plain-text summary.
 * Callers set any of the public sections. toString walks them in a fixed order (contacts,
 * calendars, videos, audios, images), skips each one that is null, and prints six figures for each
 * section that is present.
 */
package de.belnonex.backupsdk.HDAdapter.Models;

/**
 * A plain mutable holder with no checks: figures are printed exactly as stored, so nothing here
 * verifies that success plus failed matches overall.
 */
public class ProcessReport {

    /**
     * A null section leaves that category out of the report; otherwise its overall, success,
     * failed, overallBytes, successBytes and failedBytes fields are printed.
     */
    public ReportSection contacts;
    public ReportSection calendars;
    public ReportSection videos;
    public ReportSection audios;
    public ReportSection images;

    /**
     * Leaves every section null, so a fresh report prints as an empty string.
     */
    public ProcessReport() {
    }

    @Override
    public String toString(){
        // Built by repeated concatenation. Each present section adds a title line, six
        // dash-prefixed lines and a blank line, so a report with only videos set is seven text
        // lines followed by a blank line.
        String result = "";

        if(contacts != null){
            result += "Contacts\n";
            result += "- Count (all): " + contacts.overall + "\n";
            result += "- Count (success): " + contacts.success + "\n";
            result += "- Count (failed): " + contacts.failed + "\n";
            result += "- MegaBytes insgesamt: " + contacts.overallBytes + "\n";
            result += "- MegaBytes (success): " + contacts.successBytes + "\n";
            result += "- MegaBytes (failed): " + contacts.failedBytes + "\n\n";
        }

        if(calendars != null){
            result += "Calendars\n";
            result += "- Count (all): " + calendars.overall + "\n";
            result += "- Count (success): " + calendars.success + "\n";
            result += "- Count (failed): " + calendars.failed + "\n";
            result += "- MegaBytes insgesamt: " + calendars.overallBytes + "\n";
            result += "- MegaBytes (success): " + calendars.successBytes + "\n";
            result += "- MegaBytes (failed): " + calendars.failedBytes + "\n\n";
        }

        if(videos != null){
            result += "Videos\n";
            result += "- Count (all): " + videos.overall + "\n";
            result += "- Count (success): " + videos.success + "\n";
            result += "- Count (failed): " + videos.failed + "\n";
            result += "- MegaBytes insgesamt: " + videos.overallBytes + "\n";
            result += "- MegaBytes (success): " + videos.successBytes + "\n";
            result += "- MegaBytes (failed): " + videos.failedBytes + "\n\n";
        }

        if(audios != null) {
            result += "Audios\n";
            result += "- Count (all): " + audios.overall + "\n";
            result += "- Count (success): " + audios.success + "\n";
            result += "- Count (failed): " + audios.failed + "\n";
            result += "- MegaBytes insgesamt: " + audios.overallBytes + "\n";
            result += "- MegaBytes (success): " + audios.successBytes + "\n";
            result += "- MegaBytes (failed): " + audios.failedBytes + "\n\n";
        }

        if(images != null){
            result += "Images\n";
            result += "- Count (all): " + images.overall + "\n";
            result += "- Count (success): " + images.success + "\n";
            result += "- Count (failed): " + images.failed + "\n";
            result += "- MegaBytes insgesamt: " + images.overallBytes + "\n";
            result += "- MegaBytes (success): " + images.successBytes + "\n";
            result += "- MegaBytes (failed): " + images.failedBytes + "\n\n";
        }

        // Is an empty string, never null, when all sections are null.
        return result;
    }
}
