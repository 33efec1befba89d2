// Stand-in for create_hand_made's TLM extension: registers its own task with TLM (called only when the mod is loaded).
package createhandmade;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

@LittleMaidExtension
public class HandMadeMaidExtension implements ILittleMaid {
    @Override
    public void addMaidTask(TaskManager manager) {
        manager.add(new HandMadeTask());
    }
}
