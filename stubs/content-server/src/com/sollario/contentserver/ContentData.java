/*
 * Stand-in for the newspaper reader's content server (the real one can't be had): the content read from the
 * data folder (config.json and one JSON file per publication) and the server's answers built from it.
 */
package com.sollario.contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ContentData {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final int SNIPPET_CONTEXT = 40;

    /** A page or an article image: its edition, the page it is on and (articles) its index in the edition. */
    static final class Image {
        final String mEditionGuid;
        final int mPageNum;
        final int mArticleIndex;

        Image(String editionGuid, int pageNum, int articleIndex) {
            mEditionGuid = editionGuid;
            mPageNum = pageNum;
            mArticleIndex = articleIndex;
        }
    }

    private final JsonObject mConfig;
    private final Map<String, JsonObject> mPublications = new LinkedHashMap<>();
    private final Map<String, JsonObject> mEditions = new HashMap<>();
    private final Map<String, JsonObject> mEditionPublication = new HashMap<>();
    private final Map<String, Image> mImages = new HashMap<>();

    ContentData(File dataDir) throws IOException {
        mConfig = read(new File(dataDir, "config.json"));
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json") && !name.equals("config.json"));
        if (files == null) {
            throw new IOException("no data folder: " + dataDir);
        }
        for (File file : files) {
            JsonObject pub = read(file);
            List<JsonElement> editions = new ArrayList<>();
            pub.getAsJsonArray("editions").forEach(editions::add);
            editions.sort(Comparator.comparing((JsonElement e) -> LocalDate.parse(str(e.getAsJsonObject(), "date"), DATE)).reversed());
            JsonArray sorted = new JsonArray();
            editions.forEach(sorted::add);
            pub.add("editions", sorted);
            mPublications.put(str(pub, "id"), pub);
            for (JsonElement e : sorted) {
                JsonObject ed = e.getAsJsonObject();
                String edGuid = str(ed, "id");
                mEditions.put(edGuid, ed);
                mEditionPublication.put(edGuid, pub);
                JsonArray pages = ed.getAsJsonArray("pages");
                int articleIndex = 0;
                for (int p = 1; p <= pages.size(); p++) {
                    mImages.put(pageId(edGuid, p), new Image(edGuid, p, -1));
                    for (int a = 0; a < articles(pages, p).size(); a++, articleIndex++) {
                        mImages.put(articleId(edGuid, articleIndex + 1), new Image(edGuid, p, articleIndex));
                    }
                }
            }
        }
    }

    JsonObject config() {
        JsonObject out = new JsonObject();
        out.addProperty("id", str(mConfig, "id"));
        out.addProperty("name", str(mConfig, "name"));
        return out;
    }

    /** The publication with its editions (newest first), only those of {@code date} (dd/MM/yyyy) when not empty. */
    JsonObject publication(String pubGuid, String date) {
        JsonObject pub = mPublications.get(pubGuid);
        if (pub == null) {
            return null;
        }
        JsonObject out = publicationSummary(pub);
        JsonArray editions = new JsonArray();
        for (JsonElement e : pub.getAsJsonArray("editions")) {
            JsonObject ed = e.getAsJsonObject();
            if (date == null || date.isEmpty() || date.equals(str(ed, "date"))) {
                JsonObject item = editionHeader(ed);
                item.addProperty("pageCount", ed.getAsJsonArray("pages").size());
                editions.add(item);
            }
        }
        out.add("editions", editions);
        return out;
    }

    JsonArray zones(String pubGuid) {
        JsonObject pub = mPublications.get(pubGuid);
        if (pub == null) {
            return null;
        }
        JsonArray out = new JsonArray();
        if (pub.has("zones")) {
            for (JsonElement zone : pub.getAsJsonArray("zones")) {
                JsonObject zonePub = mPublications.get(zone.getAsString());
                if (zonePub != null) {
                    out.add(publicationSummary(zonePub));
                }
            }
        }
        return out;
    }

    JsonObject edition(String edGuid) {
        JsonObject ed = mEditions.get(edGuid);
        if (ed == null) {
            return null;
        }
        JsonObject out = editionHeader(ed);
        JsonArray sections = new JsonArray();
        for (JsonElement s : ed.getAsJsonArray("sections")) {
            JsonObject section = s.getAsJsonObject().deepCopy();
            section.addProperty("target", section.get("startPage").getAsString());
            sections.add(section);
        }
        out.add("sections", sections);
        JsonArray pagesOut = new JsonArray();
        JsonArray articlesOut = new JsonArray();
        JsonArray pages = ed.getAsJsonArray("pages");
        for (int p = 1; p <= pages.size(); p++) {
            JsonObject page = new JsonObject();
            page.addProperty("id", pageId(edGuid, p));
            page.addProperty("pageNum", p);
            page.addProperty("iosPid", pageId(edGuid, p));
            page.addProperty("name", "Página " + p);
            pagesOut.add(page);
            for (JsonElement headline : articles(pages, p)) {
                JsonObject article = new JsonObject();
                String id = articleId(edGuid, articlesOut.size() + 1);
                article.addProperty("id", id);
                article.addProperty("pageNum", articlesOut.size() + 1);
                article.addProperty("parentPage", p);
                article.addProperty("name", headline.getAsString());
                article.addProperty("iosPid", id);
                articlesOut.add(article);
            }
        }
        out.add("pages", pagesOut);
        out.add("articles", articlesOut);
        return out;
    }

    /** The articles printed on page {@code pageNum}: {edition index of the first, count}; null if there is no such page. */
    int[] pageArticles(String edGuid, int pageNum) {
        JsonObject ed = mEditions.get(edGuid);
        if (ed == null || pageNum < 1 || pageNum > ed.getAsJsonArray("pages").size()) {
            return null;
        }
        JsonArray pages = ed.getAsJsonArray("pages");
        int first = 0;
        for (int p = 1; p < pageNum; p++) {
            first += articles(pages, p).size();
        }
        return new int[] {first, articles(pages, pageNum).size()};
    }

    Image image(String pid) {
        return mImages.get(pid);
    }

    /**
     * Pages whose text holds the whole query or, for several words, every word (case-insensitive); the edition's
     * publication's editions (newest first) unless {@code inEdition}. Null when the edition is unknown.
     */
    JsonArray search(String text, String edGuid, boolean inEdition) {
        JsonObject edition = edGuid == null ? null : mEditions.get(edGuid);
        if (edition == null) {
            return null;
        }
        JsonArray out = new JsonArray();
        String query = text == null ? "" : text.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        if (query.isEmpty()) {
            return out;
        }
        String[] words = query.split(" ");
        List<JsonObject> editions = new ArrayList<>();
        if (inEdition) {
            editions.add(edition);
        } else {
            mEditionPublication.get(edGuid).getAsJsonArray("editions").forEach(e -> editions.add(e.getAsJsonObject()));
        }
        for (JsonObject ed : editions) {
            JsonArray pages = ed.getAsJsonArray("pages");
            for (int p = 1; p <= pages.size(); p++) {
                String pageText = str(pages.get(p - 1).getAsJsonObject(), "text");
                String lower = pageText.toLowerCase(Locale.ROOT);
                int at = lower.indexOf(query);
                int length = query.length();
                if (at < 0 && words.length > 1) {
                    for (String word : words) {
                        int wordAt = lower.indexOf(word);
                        if (wordAt < 0) {
                            at = -1;
                            break;
                        }
                        if (at < 0 || wordAt < at) {
                            at = wordAt;
                            length = word.length();
                        }
                    }
                }
                if (at < 0) {
                    continue;
                }
                JsonObject result = new JsonObject();
                result.addProperty("editionGuid", str(ed, "id"));
                result.addProperty("editionName", str(ed, "name"));
                result.addProperty("pageNum", p);
                result.addProperty("text", snippet(pageText, at, length));
                out.add(result);
            }
        }
        return out;
    }

    private static String snippet(String text, int at, int length) {
        int start = Math.max(0, at - SNIPPET_CONTEXT);
        int end = Math.min(text.length(), at + length + SNIPPET_CONTEXT);
        if (start > 0) {
            int space = text.indexOf(' ', start);
            start = space >= 0 && space < at ? space + 1 : start;
        }
        if (end < text.length()) {
            int space = text.lastIndexOf(' ', end);
            end = space > at + length ? space : end;
        }
        return (start > 0 ? "..." : "") + escape(text.substring(start, at)) + "<b>" + escape(text.substring(at, at + length))
                + "</b>" + escape(text.substring(at + length, end)) + (end < text.length() ? "..." : "");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private JsonObject publicationSummary(JsonObject pub) {
        JsonArray editions = pub.getAsJsonArray("editions");
        JsonObject out = new JsonObject();
        out.addProperty("id", str(pub, "id"));
        out.addProperty("name", str(pub, "name"));
        out.addProperty("latestEditionGuid", editions.size() > 0 ? str(editions.get(0).getAsJsonObject(), "id") : "");
        out.addProperty("editionCount", editions.size());
        return out;
    }

    private JsonObject editionHeader(JsonObject ed) {
        JsonObject pub = mEditionPublication.get(str(ed, "id"));
        JsonObject out = new JsonObject();
        out.addProperty("id", str(ed, "id"));
        out.addProperty("name", str(ed, "name"));
        out.addProperty("publicationId", str(pub, "id"));
        out.addProperty("publicationName", str(pub, "name"));
        out.addProperty("date", str(ed, "date"));
        out.addProperty("lastModified", str(ed, "lastModified"));
        return out;
    }

    private static JsonArray articles(JsonArray pages, int pageNum) {
        JsonObject page = pages.get(pageNum - 1).getAsJsonObject();
        return page.has("articles") ? page.getAsJsonArray("articles") : new JsonArray();
    }

    private static String pageId(String edGuid, int pageNum) {
        return edGuid + "-p" + pageNum;
    }

    private static String articleId(String edGuid, int articleNum) {
        return edGuid + "-a" + articleNum;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
