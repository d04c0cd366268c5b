/*
 * Renders annotation upload data into XML with a Velocity template from the classpath.
 */
package com.tortaro.anywherepad.annotation.upload;

import java.io.StringWriter;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationXmlBuilder {
	
	private static final Logger LOG = LoggerFactory.getLogger(AnnotationXmlBuilder.class);
	
	public String buildXml(String documentId, AnnotationUploadData uploadData) {
		StringWriter sw = new StringWriter();
		
		try {
			// Configures and initializes the global Velocity runtime on every call before loading
			// the template.
			Velocity.addProperty("resource.loader","classpath");
			Velocity.addProperty("classpath.resource.loader.class",
			                     ClasspathResourceLoader.class.getName());
			Velocity.setProperty("runtime.log.logsystem.log4j.logger",
                                 "velocity");
			Velocity.init();
			
			Template template = Velocity.getTemplate("templ/annotations_upload_xml.vm");
			VelocityContext context = new VelocityContext();
			
			// These keys are the names the template reads. Despite their names, the four lists
			// hold maps from page number to annotations.
			context.put("documentId", documentId);
			context.put("pageNums", uploadData.getPageNums());
			context.put("freehandList", uploadData.getFreehandMap());
			context.put("highlightList", uploadData.getHighlightMap());
			context.put("signatureList", uploadData.getSignatureMap());
			context.put("textBoxList", uploadData.getTextBoxMap());
			
			template.merge(context, sw);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			// Any template or merge failure is rethrown unchecked, with the document id in the
			// message.
			throw new IllegalStateException("Could not build annotation XML for document " + documentId, e);
		}
		
		return sw.toString();
	}

}
