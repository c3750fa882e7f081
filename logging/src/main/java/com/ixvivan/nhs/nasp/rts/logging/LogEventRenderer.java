package com.ixvivan.nhs.nasp.rts.logging;

import org.apache.log4j.or.ObjectRenderer;

/**
 * Used by Log4J to render LogEvent objects passed to any of the Logger.XXX() methods.
 * When such objects are passed, Log4J does not know how to render them. Without a
 * renderer, the message is rendered as the output of <CODE>String.valueOf(message)</CODE>.
 * For the message to be rendered in a useful form, a renderer for that class is needed.
 * <p/>
 * In order that Log4J knows which renderer maps onto which object type, a RendererMap
 * object is associated with a LoggerRepository. This object knows how to map a
 * <CODE>Class</CODE> object to an ObjectRenderer.
 * LogEventRenderer is the renderer class which understands all LogEvent descendants.
 * When asked to return a text representation of a LogEvent object, it delegates to
 * {@link LogEvent#doRender()}.
 *
 * @see LogEvent
 * @see org.apache.log4j.or.ObjectRenderer
 * @see org.apache.log4j.or.RendererMap
 */
public class LogEventRenderer implements ObjectRenderer {
    /**
     * Invokes a LogEvent instance to render itself as a String instance.
     * Returns null if the object is not a LogEvent.
     */
    public String doRender(Object obj) {
        String render = null;

        // instanceof is false for null as well. So null, or any object that is not a LogEvent,
        // gives a null result instead of an exception, and the subclass's own doRender is used
        // when one exists.
        if (obj instanceof LogEvent) {
            LogEvent event = (LogEvent) obj;
            render = event.doRender(); //dynamic binding...
        }

        return render;
    }
}
