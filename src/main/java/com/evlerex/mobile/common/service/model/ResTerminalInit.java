package com.evlerex.mobile.common.service.model;

/**
 * Answer of offline/terminalInit: the terminal, its POS number and the last ticket number it used.
 */
public class ResTerminalInit {

    private String terminalId;
    private String posNum;
    /**
     * The last ticket number is text, so ordering or incrementing it needs parsing. As strings,
     * "10" sorts before "9".
     */
    private String existTicketNo;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getPosNum() {
        return posNum;
    }

    public void setPosNum(String posNum) {
        this.posNum = posNum;
    }

    public String getExistTicketNo() {
        return existTicketNo;
    }

    public void setExistTicketNo(String existTicketNo) {
        this.existTicketNo = existTicketNo;
    }
}
