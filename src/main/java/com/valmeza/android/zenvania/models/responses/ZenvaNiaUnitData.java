package com.valmeza.android.zenvania.models.responses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One assignment row of a store work (restAPI/zenvania/assignments). */
public class ZenvaNiaUnitData implements Serializable {
    private String assignCode;
    private int assignExecCnt;
    private String assignName;
    private String assignType;
    private String assignTypeDesc;
    private String graphType;
    private int noOfUnits;
    private int noOfUsers;
    private boolean showAssigneeCol;
    private boolean showUserCol;
    private String taskId;
    private String taskSkey;
    private String userName;
    private List<ZenvaNiaGraph> graphs = new ArrayList<>();

    public String getAssignCode() { return assignCode; }
    public int getAssignExecCnt() { return assignExecCnt; }
    public String getAssignName() { return assignName; }
    public String getAssignType() { return assignType; }
    public String getAssignTypeDesc() { return assignTypeDesc; }
    public String getGraphType() { return graphType; }
    public int getNoOfUnits() { return noOfUnits; }
    public int getNoOfUsers() { return noOfUsers; }
    public boolean isShowAssigneeCol() { return showAssigneeCol; }
    public boolean isShowUserCol() { return showUserCol; }
    public String getTaskId() { return taskId; }
    public String getTaskSkey() { return taskSkey; }
    public boolean isSingleUser() { return noOfUsers == 1; }
    public boolean isMultiUser() { return noOfUsers > 1; }
    public String getUserName() { return userName != null ? userName : assignName; }
    public int getUserCount() { return noOfUsers; }
    public int getStoreCount() { return noOfUnits; }
    public List<ZenvaNiaGraph> getGraphs() { return graphs != null ? graphs : new ArrayList<>(); }
}
