// The stand-in IDE's reader of META-INF/plugin.xml: services, extensions, actions, listeners.
package standin.ide;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.*;

final class PluginXml {
    String id = "", version = "";
    final Map<String, List<Map<String, String>>> extensions = new LinkedHashMap<>();
    final List<Map<String, String>> actions = new ArrayList<>();
    final List<Map<String, String>> appListeners = new ArrayList<>();
    final List<Map<String, String>> projectListeners = new ArrayList<>();

    static PluginXml load(ClassLoader loader) {
        PluginXml xml = new PluginXml();
        try (InputStream in = loader.getResourceAsStream("META-INF/plugin.xml")) {
            if (in == null) {
                System.err.println("standin: no META-INF/plugin.xml on the class path");
                return xml;
            }
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            xml.read(f.newDocumentBuilder().parse(in).getDocumentElement());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read META-INF/plugin.xml", e);
        }
        return xml;
    }

    private void read(Element root) {
        for (Element e : children(root)) {
            switch (e.getTagName()) {
                case "id" -> id = e.getTextContent().trim();
                case "version" -> version = e.getTextContent().trim();
                case "extensions" -> {
                    String ns = e.getAttribute("defaultExtensionNs");
                    for (Element x : children(e)) {
                        extensions.computeIfAbsent(ns.isEmpty() ? x.getTagName() : ns + "." + x.getTagName(), k -> new ArrayList<>()).add(attrs(x));
                    }
                }
                case "actions" -> readActions(e);
                case "applicationListeners" -> children(e).forEach(l -> appListeners.add(attrs(l)));
                case "projectListeners" -> children(e).forEach(l -> projectListeners.add(attrs(l)));
                // Other tags, such as depends with its config-file and xi:include, are skipped
                // here, whereas IntelliJ reads the files they point to into the descriptor.
                default -> { }
            }
        }
    }

    private void readActions(Element parent) {
        for (Element e : children(parent)) {
            if (e.getTagName().equals("action")) {
                Map<String, String> action = attrs(e);
                for (Element k : children(e)) if (k.getTagName().equals("keyboard-shortcut")) action.put("keyboard-shortcut", k.getAttribute("first-keystroke"));
                actions.add(action);
            }
            else if (e.getTagName().equals("group")) readActions(e);
        }
    }

    List<Map<String, String>> extensions(String ep) {
        return extensions.getOrDefault(ep, List.of());
    }

    private static Map<String, String> attrs(Element e) {
        Map<String, String> m = new LinkedHashMap<>();
        NamedNodeMap a = e.getAttributes();
        for (int i = 0; i < a.getLength(); i++) m.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
        return m;
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }
}
