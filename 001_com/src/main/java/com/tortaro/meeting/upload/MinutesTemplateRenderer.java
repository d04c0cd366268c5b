/*
 * Turns an UploadRequest into XML text using Velocity templates loaded from the classpath.
 * render() uses the template that includes the notes. renderWithoutNotes() uses the one that
 * leaves them out, for saves whose notes went ahead in batches. Both fill the same four context
 * values. Any failure is logged and rethrown as an IllegalStateException that names the template.
 */
package com.tortaro.meeting.upload;

import java.io.StringWriter;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinutesTemplateRenderer {

    private static final Logger logger =
            LoggerFactory.getLogger(MinutesTemplateRenderer.class);

    private static final String notesTemplatePath = "templ/meeting_minutes_upload_xml.vm";
    private static final String notesWithoutTemplatePath =
            "templ/meeting_minutes_upload_without_notes_xml.vm";

    public String render(UploadRequest request) {
        return renderTemplate(request, notesTemplatePath);
    }

    public String renderWithoutNotes(UploadRequest request) {
        return renderTemplate(request, notesWithoutTemplatePath);
    }

    private String renderTemplate(UploadRequest request, String templatePath) {
        StringWriter output = new StringWriter();
        try {
            // Configures and initialises Velocity's process-wide singleton on every call, so these
            // settings are shared with any other Velocity use in the program.
            Velocity.addProperty("resource.loader", "classpath");
            Velocity.addProperty(
                    "classpath.resource.loader.class",
                    ClasspathResourceLoader.class.getName()
            );
            Velocity.init();

            Template template = Velocity.getTemplate(templatePath);
            VelocityContext context = new VelocityContext();
            context.put("meetingId", request.getMeetingId());
            context.put("modDt", request.getModDt());
            // The released flag reaches the template as "Y" or "N", not as a boolean.
            context.put("rls", request.isReleased() ? "Y" : "N");
            context.put("agendas", request.getAgendas());
            template.merge(context, output);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new IllegalStateException("Failed to render template " + templatePath, e);
        }

        return output.toString();
    }
}
