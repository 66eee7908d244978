/*
 * Parses a daily exam response by hand with org.json rather than Gson, keeping each question as a
 * raw JSONObject.
 */
package com.prisavan.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 每日一练试卷（/dayExam/getDayExamPaper 的回应）：状态与试题。 */
public class TestPaperNew {

    private String state;
    /**
     * Final and created empty, so getQuestionList never returns null, even when the response has
     * no questions.
     */
    private final List<JSONObject> questionList = new ArrayList<>();

    /** Reads state and questionList from the whole response; null when there is none. */
    public static TestPaperNew parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        TestPaperNew paper = new TestPaperNew();
        paper.state = json.optString("state");
        JSONArray questions = json.optJSONArray("questionList");
        // The null check sits in the loop condition, so a missing array leaves the list empty;
        // entries that are not objects are skipped.
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            if (question != null) {
                paper.questionList.add(question);
            }
        }
        return paper;
    }

    public List<JSONObject> getQuestionList() {
        return questionList;
    }

    /** "1" = 已作答。 */
    public String getState() {
        return state;
    }
}
