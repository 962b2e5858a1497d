/*
 * Lists running processes by piping a command to a shell and parsing its output, and looks up
 * process IDs by name through the proc filesystem. listProcesses hands one command to
 * runShellCommands, which collects every standard output line in order, then turns each line into
 * a ProcessInfo, dropping lines that fail to parse. getPidsByName works on its own: it reads the
 * status file of each numeric proc entry and matches its name line against the requested names. No
 * state is kept between calls.
 */
package com.jalnoren.aiolos.system;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessUtils {

    /**
     * One row of process output split on whitespace; the constructor needs at least 16 fields, and
     * any missing or non-numeric field makes it throw, which listProcesses catches.
     */
    public static class ProcessInfo {
        public final String name;
        public final int uid;
        public final int pid;
        public final int ppid;
        public final long vsize;
        public final long rss;
        public final int priority;
        public final int nice;
        public final int threadCount;
        public final int policy;
        public final int oomScore;
        public final String wchan;
        public final String pc;
        public final String state;
        public final String flags;
        public final String startTime;
        public final long userTime;
        public final long systemTime;

        private ProcessInfo(String line) {
            String[] arrays = line.split("\\s+");
            name = arrays[0];
            //noinspection deprecation
            uid = android.os.Process.getUidForName(name);
            pid = Integer.parseInt(arrays[1]);

            ppid = Integer.parseInt(arrays[2]);
            // The parsed int is widened by the long literal before multiplying, so large values do
            // not overflow: 2500000 becomes 2560000000.
            vsize = Integer.parseInt(arrays[3]) * 1024L;
            rss = Integer.parseInt(arrays[4]) * 1024L;
            priority = Integer.parseInt(arrays[5]);
            nice = Integer.parseInt(arrays[6]);

            threadCount = Integer.parseInt(arrays[7]);
            policy = Integer.parseInt(arrays[8]);
            oomScore = Integer.parseInt(arrays[9]);

            // With exactly 16 fields there is no wchan column, so pc and the fields after it sit
            // one index earlier than in the other layout, which reads up to index 16.
            if (arrays.length == 16) {
                wchan = "";
                pc = arrays[10];
                state = arrays[11];
                flags = arrays[12];
                startTime = arrays[13];
                // For a field such as "(u:5," the text after the colon is "5,", the comma is
                // stripped, and 5 becomes 5000; "s:3)" likewise gives 3000 after dropping the
                // parenthesis.
                userTime = Integer.parseInt(arrays[14].split(":")[1].replace(",", "")) * 1000L;
                systemTime = Integer.parseInt(arrays[15].split(":")[1].replace(")", "")) * 1000L;
            } else {
                wchan = arrays[10];
                pc = arrays[11];
                state = arrays[12];
                flags = arrays[13];
                startTime = arrays[14];
                userTime = Integer.parseInt(arrays[15].split(":")[1].replace(",", "")) * 1000L;
                systemTime = Integer.parseInt(arrays[16].split(":")[1].replace(")", "")) * 1000L;
            }
        }
    }

    public static List<ProcessInfo> listProcesses() {
        List<ProcessInfo> processes = new ArrayList<ProcessInfo>();

        // The single command's output lines come back in order, and each one is a candidate row.
        List<String> result = runShellCommands(new String[]{"toolbox ps -p -P -x -c"});

        for (String line : result) {
            try {
                processes.add(new ProcessInfo(line));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processes;
    }

    /**
     * Runs all commands in one shell process and returns its standard output lines. Null or empty
     * input returns an empty list without starting a shell, null entries are skipped, and on an
     * exception the lines read so far are returned. Standard error is not read.
     */
    public static List<String> runShellCommands(String[] commands) {

        List<String> result = new ArrayList<String>();

        if(commands == null || commands.length == 0){
            return result;
        }

        DataOutputStream mShellStream = null;
        Process mShellProcess = null;
        try {
            mShellProcess = Runtime.getRuntime().exec("sh");
            mShellStream = new DataOutputStream(mShellProcess.getOutputStream());
            for(String s : commands){
                if(s != null){
                    mShellStream.write(s.getBytes());
                    mShellStream.writeBytes("\n");
                    mShellStream.flush();
                }
            }
            // The trailing exit ends the shell after the last command, which closes its output so
            // the read loop below reaches end of stream instead of blocking.
            mShellStream.writeBytes("exit\n");
            mShellStream.flush();

            BufferedReader reader = new BufferedReader(new InputStreamReader(mShellProcess.getInputStream(), "UTF-8"));
            String line = "";
            while((line = reader.readLine()) != null){
                result.add(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                mShellStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mShellProcess != null) {
                mShellProcess.destroy();
            }
        }
        return result;
    }

    /**
     * 根据进程名称从pid(包括多进程)
     * @param processNames 进程名称
     * @return 返回进程对应的pid
     */
    public static Map getPidsByName(List<String> processNames) {

        // Keeps one pid per requested name; when several processes match the same name, each later
        // match overwrites the earlier one, so the pid kept depends on HashMap iteration order.
        Map<String, Integer> result = new HashMap<String, Integer>();

        File procDir = new File("/proc");
        if(!procDir.exists()){
            return result;
        }
        String[] proc = procDir.list();
        if(proc == null){
            return result;
        }

        //将proc文件夹下所有进程运行信息存放到pidStatus里面
        String name = "";
        Map pidStatus = new HashMap();
        for (String pid : proc) {
            // Only entries made of digits, optionally signed, are treated as process directories;
            // other proc entries are skipped.
            if (pid.matches("^[-\\+]?[\\d]*$")) {
                File procStatusFilePath = new File("/proc/" + pid + "/status");
                if(procStatusFilePath.exists()){
                    pidStatus.put(Integer.parseInt(pid), procStatusFilePath);
                }
            }
        }
        //获取所有运行的进程名称和进程的pid
        for (Object o : pidStatus.entrySet()) {
            Map.Entry pair = (Map.Entry) o;
            File procStatusFile = (File) pair.getValue();
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(procStatusFile))) {
                // Reads until the line starting with "Name:" and a tab; reaching end of file sets
                // name to empty so the entry is skipped.
                do {
                    name = bufferedReader.readLine();
                    if(name == null){
                        name = "";
                        break;
                    }
                } while (!name.startsWith("Name:\t"));

                if(TextUtils.isEmpty(name)){
                    continue;
                }
                name = name.replaceFirst("Name:\t", "");

                if(TextUtils.isEmpty(name)){
                    continue;
                }
                //判断当前进程名称和需要的进程名称是否一致,如果一致则取到对应的pid
                for(String s : processNames){
                    //由于linux对于所有进程名称都有长度限制如果长度超过15则会进行截取所以如果最终进程名字和截取之后的名字一样那么就需要进行处理
                    if(s.length() > 15 ? s.substring(s.length() - 15, s.length()).equals(name) : s.equals(name)){
                        result.put(s, (Integer) pair.getKey());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
