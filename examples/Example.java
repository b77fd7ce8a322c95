/*
 * Builds a users array and a scores array, merges each score into the user with the same id, then
 * prints the merged users, a division at two decimals, a month start and a parsed query string.
 */
import com.af.plugins.CommonTools;
import com.af.plugins.DateTools;
import org.json.JSONArray;

/**
 * 示例：以宿主程序的身份按名调用几个静态方法，并打印结果
 */
public class Example
{
    public static void main(String[] args) {
        JSONArray users = new JSONArray("[{\"id\":1,\"name\":\"bob\"},{\"id\":2,\"name\":\"amy\"}]");
        JSONArray scores = new JSONArray("[{\"id\":\"2\",\"score\":90}]");
        // The score id is the string "2" while user ids are numbers; as CommonToolsTest shows, the
        // match still finds user 2, which gains score 90.
        CommonTools.appendData(scores, users, "id");
        System.out.println("appendData: " + users);
        System.out.println("div(10, 3, 2): " + CommonTools.div(10, 3, 2));
        System.out.println("getStartDate(2024-03-15 10:20:30, month): " + DateTools.getStartDate("2024-03-15 10:20:30", "month"));
        System.out.println("url2json(a=1&b=2): " + CommonTools.url2json("a=1&b=2"));
    }
}
