/*
 * Pairs a CaoHeader with an ArrayList of CaoBody rows; setBody stores the very list it is given,
 * so later changes to that list show through getBody.
 */
package com.evlerex.mobile.md.module;

import java.util.ArrayList;

public class CaoStoreList {
    private CaoHeader header;
    private ArrayList<CaoBody>  body;

    public CaoHeader getHeader() {
        return header;
    }

    public void setHeader(CaoHeader header) {
        this.header = header;
    }

    public ArrayList<CaoBody> getBody() {
        return body;
    }

    public void setBody(ArrayList<CaoBody> body) {
        this.body = body;
    }

}
