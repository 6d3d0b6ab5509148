package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Stand-in for the operator's community service (sign-in, leaderboards, profile, lobby pages), which is not part of
 * this program. It keeps the accounts and scores it is given in the record store "n" and answers a moment later
 * through GameEngine's own callbacks, as the service did. The first sign-in with a name registers it with its
 * number; a later sign-in with another number is refused.
 */
public class Navigator {
    /** Time the stand-in takes to answer, in ms. */
    private static final int DELAY = 300;

    private Vector names;
    private Vector numbers;
    private Vector scoreNames;
    private Vector scores;
    private String lastName;
    private volatile boolean cleared;

    public Navigator() {
        names = new Vector();
        numbers = new Vector();
        scoreNames = new Vector();
        scores = new Vector();
        byte[] record = GameEngine.readRecord("n");
        if (record != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                lastName = in.readUTF();
                for (int count = in.readInt(); count > 0; count--) {
                    names.addElement(in.readUTF());
                    numbers.addElement(in.readUTF());
                }
                for (int count = in.readInt(); count > 0; count--) {
                    scoreNames.addElement(in.readUTF());
                    scores.addElement(new Integer(in.readInt()));
                }
            } catch (Exception e) {
                // a damaged record is started afresh
            }
        }
    }

    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(lastName == null ? "" : lastName);
            out.writeInt(names.size());
            for (int i = 0; i < names.size(); i++) {
                out.writeUTF((String) names.elementAt(i));
                out.writeUTF((String) numbers.elementAt(i));
            }
            out.writeInt(scoreNames.size());
            for (int i = 0; i < scoreNames.size(); i++) {
                out.writeUTF((String) scoreNames.elementAt(i));
                out.writeInt(((Integer) scores.elementAt(i)).intValue());
            }
            GameEngine.writeRecord(bytes.toByteArray(), "n");
        } catch (Exception e) {
            // the stand-in forgets what it cannot store
        }
    }

    /** Runs the answer on another thread after the delay, unless the request was cleared meanwhile. */
    private void answer(final int kind, final String text, final GameEngine engine) {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(DELAY);
                } catch (InterruptedException e) {
                    return;
                }
                if (cleared) {
                    return;
                }
                switch (kind) {
                    case 0:
                        engine.showText(text);
                        break;
                    case 1:
                        engine.onSoftKey(-40);
                        break;
                    case 2:
                        engine.showMessage(text);
                        break;
                    case 3:
                        engine.showMessageAt(text, 1);
                        break;
                    case 4:
                        engine.setScreen(board());
                        break;
                    case 5:
                        engine.onBack();
                        break;
                    default:
                        engine.queueNavigation(text);
                        break;
                }
            }
        }.start();
    }

    /** Drops the requests that have not been answered. */
    public void clear() {
        cleared = true;
    }

    /** Answers with the account last signed in on this phone, or asks for a sign-in. */
    public void checkAccount(GameEngine engine) {
        if (lastName != null && lastName.length() > 0) {
            answer(0, lastName, engine);
        } else {
            answer(1, null, engine);
        }
    }

    public void logIn(String name, String number, GameEngine engine) {
        String given = number == null ? "" : number;
        int index = names.indexOf(name);
        if (name.length() < 3) {
            answer(3, "The name " + name + " is too short.", engine);
        } else if (index >= 0 && !numbers.elementAt(index).equals(given)) {
            answer(3, "The number does not match the account " + name + ".", engine);
        } else {
            if (index < 0) {
                names.addElement(name);
                numbers.addElement(given);
            }
            lastName = name;
            save();
            answer(2, "Welcome, " + name + "!", engine);
        }
    }

    /** The scores, best first, with the signed-in player's place. */
    private GameScreen board() {
        GameScreen result = new GameScreen();
        result.rowCount = scoreNames.size();
        result.rowNames = new String[result.rowCount];
        result.rowScores = new int[result.rowCount];
        for (int i = 0; i < result.rowCount; i++) {
            result.rowNames[i] = (String) scoreNames.elementAt(i);
            result.rowScores[i] = ((Integer) scores.elementAt(i)).intValue();
            if (result.rowNames[i].equals(lastName) && result.playerRank == 0) {
                result.playerRank = i + 1;
            }
        }
        return result;
    }

    public void requestLeaderboard(int board, Object unused, GameEngine engine) {
        answer(4, null, engine);
    }

    /** Keeps the player's best score in its place among the ten best. */
    public void submitScore(String name, int score, GameEngine engine) {
        int old = scoreNames.indexOf(name);
        if (old >= 0 && ((Integer) scores.elementAt(old)).intValue() < score) {
            scoreNames.removeElementAt(old);
            scores.removeElementAt(old);
            old = -1;
        }
        int index = 0;
        while (index < scores.size() && ((Integer) scores.elementAt(index)).intValue() >= score) {
            index++;
        }
        if (old < 0 && index < 10) {
            scoreNames.insertElementAt(name, index);
            scores.insertElementAt(new Integer(score), index);
            if (scores.size() > 10) {
                scoreNames.removeElementAt(10);
                scores.removeElementAt(10);
            }
            save();
        }
        answer(4, null, engine);
    }

    public void requestProfile(GameEngine engine) {
        answer(5, null, engine);
    }

    public void navigateTo(int target, String page, Object unused, GameEngine engine) {
        answer(6, "Slingo Quest community page " + target + ".", engine);
    }
}
