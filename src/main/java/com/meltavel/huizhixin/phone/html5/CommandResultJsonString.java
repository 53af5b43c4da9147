package com.meltavel.huizhixin.phone.html5;

import com.britevo.library.utils.JsonUtil;

/**
 * Turns a message and a success flag into the JSON string sent back to the web page. A single
 * shared instance does the work.
 */
public class CommandResultJsonString {

    private CommandResultJsonString(){}

    /**
     * Uses the holder-class idiom: INSTANCE is created when the holder class is first loaded,
     * which the JVM guarantees happens only once, even across threads.
     */
    public final static CommandResultJsonString getInstance(){
        return DisposeCommandResultJsonHolder.INSTANCE;
    }

    public String setResultSuccessMsg(String resultMsg){
        return JsonUtil.toJson(new CommandResult(true,resultMsg));
    }

    public String setResultFailureMsg(String resultMsg){
        return JsonUtil.toJson(new CommandResult(false,resultMsg));
    }

    private static class DisposeCommandResultJsonHolder{
        private final static CommandResultJsonString INSTANCE = new CommandResultJsonString();
    }

    /**
     * Plain data shape handed to JsonUtil; each call builds a new one, so results never share
     * state.
     */
    class CommandResult{
        private boolean isSuccess;
        private String resultMsg;
        public CommandResult(boolean isSuccess, String resultMsg) {
            this.isSuccess = isSuccess;
            this.resultMsg = resultMsg;
        }
    }
}
