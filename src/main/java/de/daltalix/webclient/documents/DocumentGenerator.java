/*
 * Renders Thymeleaf HTML templates from the classpath folder "documents/" into PDF with
 * openhtmltopdf. For multi-page output, each page is rendered on its own thread into a pipe, and
 * PDFBox merges the pipes in the calling thread into one output stream. A semaphore caps how many
 * renders run at once, and the first render error is the one reported.
 */
package de.daltalix.webclient.documents;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;
import com.openhtmltopdf.svgsupport.BatikSVGDrawer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;
import org.thymeleaf.templateresolver.AbstractConfigurableTemplateResolver;
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver;

public class DocumentGenerator {

    /**
     * Resolves a template name "x" to classpath "documents/x.html", read as UTF-8 HTML.
     */
    private AbstractConfigurableTemplateResolver templateResolver = new ClassLoaderTemplateResolver();
    private static final String DOC_ROOT_PATH = "documents/";

    public DocumentGenerator() {
        templateResolver.setPrefix(DOC_ROOT_PATH);
        templateResolver.setSuffix(".html");
        templateResolver.setTemplateMode("HTML");
        templateResolver.setCharacterEncoding(StandardCharsets.UTF_8.name());
    }

    public void generatePDF(OutputStream outputStream, String templateName, PrintContext printContext) throws IOException {
        generatePDF(outputStream, templateName, printContext, 0, 0);
    }

    /**
     * Uses a new engine per call and exposes header, pages, printDate, pageIndex and documentIndex
     * to the template. The base URI "classpath:/documents/" lets relative resources in the HTML
     * resolve.
     */
    public void generatePDF(OutputStream outputStream, String templateName, PrintContext printContext, int pageIndex, int documentIndex) throws IOException {
        TemplateEngine templateEngine = new TemplateEngine();
        templateEngine.setTemplateResolver(templateResolver);
        Context context = new Context();
        context.setVariable("header", printContext.getHeader());
        context.setVariable("pages", printContext.getPages());
        context.setVariable("printDate", printContext.getPrintDate());
        context.setVariable("pageIndex", pageIndex);
        context.setVariable("documentIndex", documentIndex);
        String html = templateEngine.process(templateName, context);

        PdfRendererBuilder renderer = new PdfRendererBuilder();
        renderer.withHtmlContent(html, "classpath:/" + DOC_ROOT_PATH);
        renderer.useSVGDrawer(new BatikSVGDrawer());
        renderer.toStream(outputStream);
        renderer.run();
    }

    public static void printPDFPageStream(PrintContext printContext, OutputStream os, String templateName) throws IOException {
        printPDFStream(os, it -> {

            // Each page gets its own render of the same template and context, differing only in
            // pageIndex, with documentIndex fixed at 0.
            for (int pageIndex = 0; pageIndex < printContext.getPages().size(); pageIndex++) {
                it.iteration(templateName, printContext, pageIndex, 0);
            }
        });
    }

    public static void printPDFStream(OutputStream os, PageDocumentIterator iteration) throws IOException {

        PDFMergerUtility merger = new PDFMergerUtility();
        merger.setDestinationStream(os);

        List<Thread> threads = new ArrayList<>();
        List<PipedInputStream> sources = new ArrayList<>();
        AtomicReference<IOException> renderError = new AtomicReference<>();

        // Allows as many concurrent renders as there are processors, but never fewer than 2.
        Semaphore semaphore = new Semaphore(Math.max(2, Runtime.getRuntime().availableProcessors()));

        iteration.iterate(new IIteration() {

            @Override
            public void iteration(String templateName, PrintContext printContext, int pageIndex, int documentIndex) throws IOException {

                // A piped stream needs a reader and a writer on different threads, which is why
                // each render runs on its own thread while the merger reads.
                PipedInputStream in = new PipedInputStream();
                PipedOutputStream out = new PipedOutputStream(in);

                // Threads are only created here; they are started later by the starter thread once
                // all pages have been registered.
                threads.add(new Thread(() -> {
                    try {
                        new DocumentGenerator().generatePDF(out, templateName, printContext, pageIndex, documentIndex);
                    } catch (IOException e) {
                        // Only the first render error is kept; later ones are dropped.
                        renderError.compareAndSet(null, e);
                    } finally {
                        // the merge reads to the end of the page, also of one that failed
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                        // Frees a slot so the starter thread can launch the next render.
                        semaphore.release();
                    }
                }));

                sources.add(in);
                // Sources are merged in the order they are added, so page order follows iteration
                // order no matter which render finishes first.
                merger.addSource(in);
            }
        });

        // Starts renders in registration order, taking a permit before each one, so at most the
        // semaphore's count run at the same time.
        new Thread(() -> {
            for (Thread thread : threads) {
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                }
                thread.start();
            }

        }).start();

        // run merge in current thread; a page that failed to render is the failure to report
        try {
            // Blocks on each pipe in turn until its writer closes it.
            merger.mergeDocuments(null);
        } catch (IOException e) {
            // A render failure is rethrown in preference to the merge error it caused.
            throw renderError.get() != null ? renderError.get() : e;
        } finally {
            // render threads still writing stop at their closed pipe
            for (PipedInputStream in : sources) {
                in.close();
            }
        }
    }

    /**
     * Implementations call the given iteration once for each document or page to be merged.
     */
    public interface PageDocumentIterator {

        void iterate(IIteration iteration) throws IOException;

    }

    public interface IIteration {
        void iteration(String templateName, PrintContext printContext, int pageIndex, int documentIndex) throws IOException;


    }
}
