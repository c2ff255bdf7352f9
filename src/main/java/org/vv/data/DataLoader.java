package org.vv.data;

import org.vv.vo.Exam;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Reads the question bank that ships on the class path (exams.xml beside this class), and keeps
 * favourites and wrong questions in XML files of the same form. A question is known by its text,
 * so it is stored in a file once.
 */
public class DataLoader {
    private static final String BANK = "exams.xml";

    /**
     * The whole bank, in its order.
     */
    public ArrayList<Exam> loadAll() {
        try (InputStream in = DataLoader.class.getResourceAsStream(BANK)) {
            return read(in);
        } catch (Exception e) {
            throw new IllegalStateException("题库读取失败", e);
        }
    }

    /**
     * Adds the question to the file and returns the message that the screens toast.
     */
    public String addFavorite(Exam exam, File file) {
        return add(exam, file) ? "收藏成功" : "已经收藏过了";
    }

    public void removeFavorite(Exam exam, File file) {
        ArrayList<Exam> exams = loadFavorite(file);
        int index = indexOf(exams, exam);
        if (index != -1) {
            exams.remove(index);
            write(exams, file);
        }
    }

    /**
     * The questions stored in the file; a file that does not exist yet gives an empty list.
     */
    public ArrayList<Exam> loadFavorite(File file) {
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (Exception e) {
            throw new IllegalStateException("读取失败：" + file, e);
        }
    }

    /**
     * Records a wrongly answered question; one answered wrong again is not added twice.
     */
    public void addWrong(Exam exam, File file) {
        add(exam, file);
    }

    private boolean add(Exam exam, File file) {
        ArrayList<Exam> exams = loadFavorite(file);
        if (indexOf(exams, exam) != -1) {
            return false;
        }
        exams.add(exam);
        write(exams, file);
        return true;
    }

    private static int indexOf(ArrayList<Exam> exams, Exam exam) {
        for (int i = 0; i < exams.size(); i++) {
            if (exams.get(i).getQuestion().equals(exam.getQuestion())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each question is an exam element with the attributes type, answer and img, and the children
     * question, options and desc; a missing desc or img reads as "".
     */
    private static ArrayList<Exam> read(InputStream in) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        NodeList nodes = doc.getElementsByTagName("exam");
        ArrayList<Exam> exams = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            exams.add(new Exam(Integer.parseInt(e.getAttribute("type")), text(e, "question"), text(e, "options"),
                    e.getAttribute("answer"), text(e, "desc"), e.getAttribute("img")));
        }
        return exams;
    }

    private static String text(Element e, String tag) {
        NodeList nodes = e.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    private static void write(ArrayList<Exam> exams, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("exams");
            doc.appendChild(root);
            for (Exam exam : exams) {
                Element e = doc.createElement("exam");
                e.setAttribute("type", String.valueOf(exam.getType()));
                e.setAttribute("answer", exam.getAnswer());
                e.setAttribute("img", exam.getImgName());
                append(e, "question", exam.getQuestion());
                append(e, "options", exam.getOptions());
                append(e, "desc", exam.getAnswerDesc());
                root.appendChild(e);
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        } catch (Exception e) {
            throw new IllegalStateException("写入失败：" + file, e);
        }
    }

    private static void append(Element parent, String tag, String text) {
        Element e = parent.getOwnerDocument().createElement(tag);
        e.setTextContent(text);
        parent.appendChild(e);
    }
}
